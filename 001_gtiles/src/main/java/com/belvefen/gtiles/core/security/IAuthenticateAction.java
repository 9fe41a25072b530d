/*
 * Pluggable credential check used by CustomAuthenticationProvider; returning null makes the login
 * fail with BadCredentialsException.
 */
package com.belvefen.gtiles.core.security;

import org.springframework.security.core.AuthenticationException;

/**
 * 认证用户操作的接口<br>
 * 可以在应用级别进行实现，以便提供自己的用户认证方式。
 */
public interface IAuthenticateAction {

	IAuthenticatedUser doAuthenticate(String loginName, String password) throws AuthenticationException;
	
}
