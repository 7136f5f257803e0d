/*
 * A GET client whose handleResult parses the body as JSON into a JsonResult. It uses its own
 * OkHttpClient with a 300 s connect timeout instead of the shared one. A parse failure turns the
 * whole request into a failure and returns null.
 */
package com.zenratix.net;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PushHttpClient extends BaseHttpClient{

	public PushHttpClient(String url, Map<String,String> params) {
		super(url, GET, params);
		httpClient = new OkHttpClient()
			.newBuilder()
			.connectTimeout(300, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.build();
		parser = new JsonParser();
	}

	private JsonParser parser;
	@Override
	public Object handleResult(String result) {
		JsonResult ret;
		if (parser.Parse(result)) {
			// Because execute() returns executeSucceed after this call, a parse error here
			// overrides the transfer's success.
			executeSucceed = true;
			ret = parser.getResult();
		} else {
			executeSucceed = false;
			exception = parser.getException();
			ret = null;
		}
		return ret;
	}
}
