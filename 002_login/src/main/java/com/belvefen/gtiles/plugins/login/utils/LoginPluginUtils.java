/*
 * Holds the session attribute name and system parameter name shared by the login flow, plus a
 * lookup of the logged-in account from the session.
 */
package com.belvefen.gtiles.plugins.login.utils;

import com.belvefen.gtiles.plugins.login.security.AccountBean;

import javax.servlet.http.HttpSession;

public class LoginPluginUtils {
	
	
	public static final String LOGIN_PLUGIN_SESSION_NAME = "LOGIN_PLUGIN_SESSION_NAME";
	/**
	 * 登录动作Bean ID对应的系统参数名
	 */
	public static final String LOGIN_PLUGIN_LOGINACTION = "plugins.login.loginaction";
	
	
	/**
	 * 获取当前登录的用户
	 * @param session
	 */
	public static AccountBean getCurrentAccount(HttpSession session) {
		// Returns null when no login has stored an account in this session.
		return (AccountBean)session.getAttribute(LoginPluginUtils.LOGIN_PLUGIN_SESSION_NAME);
	}

}
