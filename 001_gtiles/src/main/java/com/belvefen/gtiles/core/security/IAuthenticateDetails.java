/*
 * Builds the AuthorizedDetails that CustomAuthenticationProvider attaches to an authenticated
 * token.
 */
package com.belvefen.gtiles.core.security;

/**
 * 加载认证信息的接口<br>
 * 其中的“认证信息”指的是：IResource、role以及customDetails
 */
public interface IAuthenticateDetails {

	AuthorizedDetails doDetails(IAuthenticatedUser authenticatedUser);
	
}
