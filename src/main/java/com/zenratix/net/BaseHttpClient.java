/*
 * Runs one blocking HTTP request through OkHttp and keeps the outcome in fields that a caller
 * reads afterwards. execute() chooses doGet() or doPost() by method. Only when the transfer
 * succeeds does it pass the body to the subclass's handleResult, whose return value becomes
 * result. executeSucceed and exception are shared by every step, so a later step can turn a
 * success into a failure. Instances use one static OkHttpClient unless a subclass replaces
 * httpClient.
 */
package com.zenratix.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.log4j.Logger;

public abstract class BaseHttpClient implements NetWork {
	protected static Logger logger = Logger.getLogger(NetWork.class);

	protected OkHttpClient httpClient;
	/**
	 * Holds whatever handleResult returned; it stays null on a fresh object whose request failed.
	 */
	protected Object result;
	/**
	 * Not cleared on success, so it only means something while executeSucceed is false.
	 */
	protected String exception;
	protected boolean executeSucceed;
	protected String url;
	protected String method;
	protected Map<String, String> params;

	public BaseHttpClient() {
        // The shared client has a 5 s connect timeout and 30 s read and write timeouts.
        httpClient = defaultHttpClient;
    }

	public BaseHttpClient(String url) {
		this();
        this.url = url;
		// A url given without a method defaults to POST.
		this.method = POST;
	}

	public BaseHttpClient(String url, String method) {
		this();
        this.url = url;
        this.method = method;
	}

	public BaseHttpClient(String url, Map<String, String> params) {
		this(url);
		this.params = params;
	}

    public BaseHttpClient(String url, String method, Map<String, String> params) {
        this(url, method);
        this.params = params;
    }

	/**
	 * Turns a successful response body into result; it may also reset executeSucceed and
	 * exception.
	 */
	public abstract Object handleResult(String result);

	public static final String GET = "GET";
	public static final String POST = "POST";

	@Override
	public boolean execute() {
		logger.info("method: " + getMethod() + ", request to " + getUrl());
		String resultStr;
		// The method must be non-null, and the match is exact and case-sensitive, so "get" falls
		// through to the unsupported branch.
		if (getMethod().equals(GET)) {
			resultStr = doGet();
			// handleResult is skipped when the transfer failed, so result keeps its earlier value.
			if(executeSucceed)result = handleResult(resultStr);
		} else if (getMethod().equals(POST)) {
            resultStr = doPost();
			if(executeSucceed)result = handleResult(resultStr);
		} else {
			executeSucceed = false;
			exception = "不支持方法:" + getMethod();
		}

		return executeSucceed;
	}

	protected String doGet() {
        String resultStr = "";
		Map<String, String> params = getParams();
		String requestUrl = getUrl();
		if (params != null && !params.isEmpty()) {
			requestUrl += "?";
			String param = "";
			try {
				for (String key : params.keySet()) {
					// Each value is form-encoded as UTF-8 but keys are not, e.g. {a=1, b=x y}
					// builds "&a=1&b=x+y" in the map's iteration order.
					param += "&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				executeSucceed = false;
				exception = "编码错误!";
				return "";
			}
			// substring(1) drops the leading "&". An empty map sends the url as it is.
			requestUrl += param.substring(1);
		}

        Request request = new Request.Builder().url(requestUrl).build();
        Call call = httpClient.newCall(request);
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                executeSucceed = true;
                // string() reads the whole body into memory and closes it.
                resultStr = response.body().string();
            } else {
                executeSucceed = false;
                exception = "错误:" + response.code();
                // A non-2xx response is closed with its body unread and returns "".
                response.close();
            }
        } catch (IOException e) {
            executeSucceed = false;
            exception = "网络错误!";
        }

        return resultStr;
	}

	protected String doPost() {
        String resultStr = "";
		Map<String, String> params = getParams();

        // A POST needs a params map; an empty map still sends an empty form body.
        if (params != null){
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : params.keySet()) {
                // FormBody applies the form encoding itself, so raw values go in.
                builder.add(key, params.get(key));
            }
            RequestBody formBody = builder.build();

            Request request = new Request.Builder().url(getUrl()).post(formBody).build();
            Call call = httpClient.newCall(request);

            try {
                Response response = call.execute();

                if (response.isSuccessful()){
                    executeSucceed = true;
                    resultStr = response.body().string();
                } else {
                    executeSucceed = false;
                    exception = "错误:" + response.code();
                    response.close();
                }
            } catch (IOException e) {
                executeSucceed = false;
                exception = "网络错误!";
            }
		} else {
			executeSucceed = false;
			exception = "未传值的POST方法!";
		}

		return resultStr;
	}

	@Override
	public boolean isExecuteSucceed() {
		return executeSucceed;
	}

	@Override
	public Object getResult() {
		return result;
	}
	
	@Override
	public String getException() {
		return exception;
	}

	public String getUrl() {
		return url;
	}
	
	public String getMethod() {
		return method;
	}

	public Map<String, String> getParams() {
		return params;
	}

	//创建默认的httpclient 并设置 5S连接超时
	public static OkHttpClient defaultHttpClient = new OkHttpClient()
            .newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

}
