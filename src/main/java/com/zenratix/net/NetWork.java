/*
 * Contract for a request that runs once through execute() and then exposes its success flag,
 * result and failure text.
 */
package com.zenratix.net;

public interface NetWork {

	public boolean execute();

	/**
	 * 访问是否成功
	 */
	public boolean isExecuteSucceed();

	/**
	 * 返回执行结果，如果失败那么返回结果为空
	 */
	public Object getResult();
	
	/**
	 * 表现在交互中执行失败
	 */
	public String getException();
	
}
