/*
 * The POST twin of the GET push client: it sends params as a form, uses its own OkHttpClient with
 * a 300 s connect timeout, and parses the body into a JsonResult. A parse failure flips
 * executeSucceed to false and returns null.
 */
package com.zenratix.net;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PushHttpPostClient extends BaseHttpClient{

	public PushHttpPostClient(String url, Map<String,String> params) {
		super(url, POST, params);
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
