/*
 * Contract for the credential check that LoginAuthenticateAction looks up by bean id.
 */
package com.belvefen.gtiles.plugins.login.service;

import com.belvefen.gtiles.plugins.login.security.AccountBean;

public interface ILoginAction {
	
	public AccountBean login(String userName,String password);
}
