/*
 * Contract for a one-shot server call: run execute() first, then read the success flag, result or
 * failure text.
 */
package com.zenratix.tr;

/**
 * 交易接口
 * 
 */
public interface Transaction {

    public void execute();

    public String getException();

    public Object getResult();

    public boolean getSucceed();

}
