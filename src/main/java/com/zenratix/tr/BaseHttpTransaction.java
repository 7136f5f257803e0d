/*
 * Runs one GET to a fixed url, with optional query params from a subclass, and reduces the outcome
 * to succeed, result and exception. execute() builds a client through getNetWork(), runs it, and
 * either unwraps the parsed JsonResult or copies the transfer's failure text. With params left
 * null, the bare url is requested.
 */
package com.zenratix.tr;

import com.zenratix.net.JsonResult;
import com.zenratix.net.NetWork;
import com.zenratix.net.PushHttpClient;

import java.util.Map;

import org.apache.log4j.Logger;

public abstract class BaseHttpTransaction implements Transaction {
	
	private static Logger logger = Logger.getLogger(BaseHttpTransaction.class);
	protected String url;
	protected Object result;
	protected Map<String, String> params;
	protected String exception;
	protected boolean succeed;
	
	public BaseHttpTransaction(String url){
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
		return new PushHttpClient(url, params);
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
