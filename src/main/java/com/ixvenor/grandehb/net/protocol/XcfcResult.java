package com.ixvenor.grandehb.net.protocol;

/**
 * The server's reply to every call: whether it succeeded, its message, and the value it carries.
 */
public class XcfcResult<T> {

	private boolean resultSuccess;
	private String resultMsg;
	private T objValue;

	public boolean getResultSuccess() {
		return resultSuccess;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public T getObjValue() {
		return objValue;
	}
}
