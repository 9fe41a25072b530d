/*
 * Carries a login failure message as a Spring Security AuthenticationException.
 */
package com.belvefen.gtiles.plugins.login.security;

import org.springframework.security.core.AuthenticationException;

public class LoginAuthenticationException extends AuthenticationException {

	private static final long serialVersionUID = 5106349585950984757L;

	public LoginAuthenticationException(String msg) {
		super(msg);
	}
}
