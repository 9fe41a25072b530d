package com.belvefen.gtiles.plugins.login.service.impl;

import com.belvefen.gtiles.plugins.login.security.AccountBean;
import com.belvefen.gtiles.plugins.login.service.ILoginAction;

import org.springframework.stereotype.Service;

/**
 * Accepts only one fixed user name and password pair. Every other pair fails with a fixed error
 * message.
 */
@Service("com.belvefen.gtiles.plugins.login.service.impl.TestLoginAction")
public class TestLoginAction implements ILoginAction {

	@Override
	public AccountBean login(String userid, String password) {
		AccountBean ab = new AccountBean();
		if("admin".equals(userid) && "111111".equals(password)) {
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
