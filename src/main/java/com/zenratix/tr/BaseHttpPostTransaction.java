/*
 * Runs one POST to a fixed url with params that a subclass sets, then reduces the outcome to
 * succeed, result and exception. execute() builds a client through getNetWork(), runs it, and
 * either unwraps the JsonResult or copies the transfer's failure text. Subclasses must fill params
 * before execute(), because the POST client fails when there are none.
 */
package com.zenratix.tr;

import com.zenratix.net.JsonResult;
import com.zenratix.net.NetWork;
import com.zenratix.net.PushHttpPostClient;

import java.util.Map;

import org.apache.log4j.Logger;

public abstract class BaseHttpPostTransaction implements Transaction {
	
	private static Logger logger = Logger.getLogger(BaseHttpPostTransaction.class);
	protected String url;
	protected Object result;
	protected Map<String, String> params;
	protected String exception;
	protected boolean succeed;
	
	public BaseHttpPostTransaction(String url){
		this.url = url;
	}
	
	/**
	 * The server's own success flag chooses between keeping the payload and keeping its error
	 * message; on failure, result keeps its earlier value.
	 */
	protected void handleResult(JsonResult result) {
		succeed = result.isSucceed();
		if (succeed) {
			this.result = result.getJsonResult();
		} else {
			exception = result.getErrMsg();
		}
	}

	/**
	 * Overridable factory; each execute() gets a new client.
	 */
	protected NetWork getNetWork() {
		return new PushHttpPostClient(url, params);
	}

	
	@Override
	public void execute() {
		if(params==null){
			logger.info(getClass()+" execute transaction without params");
		}else{
			// Only the values are logged, not the keys.
			logger.info(getClass()+" execute transaction with params "+params.values().toString());
		}
		
		NetWork netWork = getNetWork();
		netWork.execute();
		if (netWork.isExecuteSucceed()) {
			JsonResult ret = (JsonResult) netWork.getResult();
			handleResult(ret);
		} else {
			succeed = false;
			exception = netWork.getException();
		}
	}

	@Override
	public String getException() {
		return exception;
	}

	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public boolean getSucceed() {
		return succeed;
	}

}
