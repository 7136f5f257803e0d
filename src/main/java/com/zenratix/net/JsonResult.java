package com.zenratix.net;

/**
 * The server's answer envelope. jsonResult holds the payload as text (JSON, a number or "" for
 * nothing new), which the callers parse again.
 */
public class JsonResult {
	private boolean succeed;
	private String jsonResult;
	private String errMsg;

	public boolean isSucceed() {
		return succeed;
	}

	public String getJsonResult() {
		return jsonResult;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
