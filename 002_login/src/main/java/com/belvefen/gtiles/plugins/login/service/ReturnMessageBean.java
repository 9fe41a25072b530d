/*
 * Holds a public result flag that has only a setter, and a message that has only a getter.
 */
package com.belvefen.gtiles.plugins.login.service;

/**
 * 登录前后检查的结果
 */
public class ReturnMessageBean {

	public boolean result;

	private String message;

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}
}
