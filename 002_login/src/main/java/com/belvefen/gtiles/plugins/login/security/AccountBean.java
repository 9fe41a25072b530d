/*
 * A serializable holder for one account's id, login id and name, plus the outcome of a login
 * attempt: a success flag and, on failure, the reason.
 */
package com.belvefen.gtiles.plugins.login.security;

import java.io.Serializable;

/**
 * 登录账户
 */
public class AccountBean implements Serializable {

	private static final long serialVersionUID = -6290345476437436474L;

	private String account_id;

	private String account_loginid;

	private String account_name;

	/** 登录是否成功 */
	boolean loginStatus;

	/** 登录失败的原因 */
	private String errorMessage;

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String getAccount_loginid() {
		return account_loginid;
	}

	public void setAccount_loginid(String account_loginid) {
		this.account_loginid = account_loginid;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	/**
	 * The flag has only a setter here and is package-visible, so other code in this package reads
	 * the field directly.
	 */
	public void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
