/*
 * Contract for turning a raw response object into a JsonResult, plus a failure text.
 */
package com.zenratix.net;

public interface ResultParser {
	
	/**
	 * 解析结果
	 * @return  解析成功返回true  解析错误返回false
	 */
	public boolean Parse(Object result);
	
	public JsonResult getResult();
	
	public String getException();
}
