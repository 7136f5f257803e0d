/*
 * Parses a response into a JsonResult using one shared Gson instance, returning success as a
 * boolean and keeping the failure text. A null input, malformed JSON or a document that Gson maps
 * to null all yield false.
 */
package com.zenratix.net;

import com.google.gson.Gson;

public class JsonParser implements ResultParser {

	public static Gson defaultGson = new Gson();
	
	private JsonResult ret;
	private String exception;
	
	@Override
	public boolean Parse(Object result) {
		boolean parseSucceed = true;
		try{
			String jsonResult = result.toString();
			
			ret = defaultGson.fromJson(jsonResult, JsonResult.class);
			if (ret == null) {
				parseSucceed = false;
				exception = "返回数据为空!";
			}
			
		}catch(Exception e){
			parseSucceed = false;
			// The exception's message, which may be null, becomes the failure text.
			exception = e.getMessage();
		}
		
		return parseSucceed;
	}

	@Override
	public JsonResult getResult() {
		return ret;
	}

	@Override
	public String getException() {
		return exception;
	}
}
