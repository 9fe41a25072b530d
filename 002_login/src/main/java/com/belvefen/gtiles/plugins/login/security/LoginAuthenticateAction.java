/*
 * Authenticates a user name and password in three steps: the pre-check in GtilesLoginService, a
 * login by an ILoginAction bean whose Spring bean id is read from the system parameter
 * plugins.login.loginaction, and wrapping the resulting AccountBean in an AuthenticatedUserImpl.
 * Any rejection is thrown as LoginAuthenticationException carrying that step's message.
 */
package com.belvefen.gtiles.plugins.login.security;

import com.belvefen.gtiles.core.security.IAuthenticateAction;
import com.belvefen.gtiles.core.security.IAuthenticatedUser;
import com.belvefen.gtiles.core.security.impl.AuthenticatedUserImpl;
import com.belvefen.gtiles.core.systemparameter.service.ISystemParameterService;
import com.belvefen.gtiles.plugins.login.service.GtilesLoginService;
import com.belvefen.gtiles.plugins.login.service.ILoginAction;
import com.belvefen.gtiles.plugins.login.service.ReturnMessageBean;
import com.belvefen.gtiles.plugins.login.utils.LoginPluginUtils;
import com.belvefen.gtiles.utils.SpringBeanUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.AuthenticationException;

public class LoginAuthenticateAction implements IAuthenticateAction {
	
	@Autowired
	@Qualifier("com.belvefen.gtiles.core.systemparameter.service.impl.SystemParameterServiceImpl")
	private ISystemParameterService systemParameterService;
	
	@Autowired
	@Qualifier("com.belvefen.gtiles.plugins.login.service.GtilesLoginService")
	private GtilesLoginService gtilesLoginService;
	
	
	public IAuthenticatedUser doAuthenticate(String userName, String password)
			throws AuthenticationException {
		ReturnMessageBean rb = gtilesLoginService.exectePreAction(userName, password); 
		// A false pre-check result stops here, before any login action bean is looked up.
		if(!rb.result) {
			throw new LoginAuthenticationException(rb.getMessage());
		}
		AccountBean ab = login(userName,password);
		// A null result from the login bean is replaced by a failed AccountBean, so both cases
		// throw with a message.
		if(ab == null || !ab.loginStatus) {
			if(ab == null) {
				ab = new AccountBean();
				ab.setLoginStatus(false);
				ab.setErrorMessage("NullPointException !");
			}
			throw new LoginAuthenticationException(ab.getErrorMessage());
		}
		AuthenticatedUserImpl aui = new AuthenticatedUserImpl(ab.getAccount_id(),ab.getAccount_loginid(),ab.getAccount_name());
		// The whole AccountBean travels on the principal, where LoginAuthenticationSuccessHandler
		// reads it back.
		aui.setExtendAccountInfo(ab);
		return aui;
	}
	
	/**
	 * 登陆到系统中（ 验证用户名、密码是否正确）
	 * @param userName
	 * @param password
	 */
	private AccountBean login(String userName,String password) {
		// A missing or blank bean id yields a failed AccountBean instead of an exception.
		String login_action_beanid = systemParameterService.getPluginsParameterValue(LoginPluginUtils.LOGIN_PLUGIN_LOGINACTION);
		AccountBean ab = new AccountBean();
		if(login_action_beanid == null || "".equals(login_action_beanid.trim())) {
			ab.setLoginStatus(false);
			ab.setErrorMessage("Not found "+LoginPluginUtils.LOGIN_PLUGIN_LOGINACTION+"!");
			return ab;
		}
		ILoginAction ia = null;
		try {
			// Lookup failures, including an unknown id or a bean that is not an ILoginAction (the
			// cast is inside the try), become a failed AccountBean with the exception's message.
			ia = (ILoginAction)SpringBeanUtils.getBean(login_action_beanid);
		} catch(Exception e) {
			ab.setLoginStatus(false);
			ab.setErrorMessage(e.getMessage());
			return ab;
		}
		return ia.login(userName, password);
	}
	
	

}
