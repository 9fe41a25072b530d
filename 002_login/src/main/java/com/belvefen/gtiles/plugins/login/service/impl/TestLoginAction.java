package com.belvefen.gtiles.plugins.login.service.impl;

import com.belvefen.gtiles.core.web.GTilesContext;
import com.belvefen.gtiles.plugins.login.security.AccountBean;
import com.belvefen.gtiles.plugins.login.service.ILoginAction;

import org.springframework.stereotype.Service;

/**
 * Accepts only the user name and password pair of the settings plugins.login.test.user and
 * plugins.login.test.password (config.properties), and none when they are not set. Every other pair
 * fails with a fixed error message.
 */
@Service("com.belvefen.gtiles.plugins.login.service.impl.TestLoginAction")
public class TestLoginAction implements ILoginAction {

	@Override
	public AccountBean login(String userid, String password) {
		AccountBean ab = new AccountBean();
		if(userid != null && userid.equals(GTilesContext.getConfig("plugins.login.test.user"))
				&& password != null && password.equals(GTilesContext.getConfig("plugins.login.test.password"))) {
			ab.setAccount_id(userid);
			ab.setAccount_loginid(userid);
			ab.setAccount_name(userid);
			ab.setLoginStatus(true);
		} else {
			ab.setLoginStatus(false);
			ab.setErrorMessage("abcetsag!");
		}
		return ab;
	}

}
