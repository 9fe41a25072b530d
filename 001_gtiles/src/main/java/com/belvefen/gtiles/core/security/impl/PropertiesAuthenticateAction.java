/*
 * Authenticates a single administrator account whose name and password come from the config
 * resource bundle, comparing both as plain text. Success yields a user whose id, login name and
 * display name are all the user name. Failure throws BadCredentialsException.
 */
package com.belvefen.gtiles.core.security.impl;

import com.belvefen.gtiles.core.security.IAuthenticateAction;
import com.belvefen.gtiles.core.security.IAuthenticatedUser;

import java.util.ResourceBundle;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;

/**
 * 读取配置文件实现认证
 */
public class PropertiesAuthenticateAction implements IAuthenticateAction {
	private ResourceBundle config = ResourceBundle.getBundle("config");

	@Override
	public IAuthenticatedUser doAuthenticate(String userName, String password)
			throws AuthenticationException {
		// Both keys are read on every call; a missing key throws MissingResourceException instead
		// of a login failure.
		String adminUser = config.getString("admin.user");
		String adminPassword = config.getString("admin.password");

		if (adminUser.equals(userName) && adminPassword.equals(password)) {
			return new AuthenticatedUserImpl(userName, userName, userName);
		} else {
			throw new BadCredentialsException("登录失败，账户或密码错误：" + userName);
		}
	}

}
