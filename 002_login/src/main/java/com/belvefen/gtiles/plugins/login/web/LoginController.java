/*
 * Serves the JSON endpoints under /plugins/login/open that the security handlers forward to after
 * login success, login failure and logout. Each method fills the supplied JsonObject with a
 * success flag and either the session's AccountBean or a message, returns an empty view name, and
 * is marked with WebToken in GENERATE mode.
 */
package com.belvefen.gtiles.plugins.login.web;

import com.belvefen.gtiles.core.web.annotation.ModuleResource;
import com.belvefen.gtiles.core.web.json.JsonObject;
import com.belvefen.gtiles.core.web.token.WebToken;
import com.belvefen.gtiles.plugins.login.security.AccountBean;
import com.belvefen.gtiles.plugins.login.utils.LoginPluginUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("com.belvefen.gtiles.plugins.payment.web.LoginController")
@RequestMapping("/plugins/login/open")
@ModuleResource(name = "plugins.login")
public class LoginController {

	private final Log logger = LogFactory.getLog(this.getClass());
	
	public static final String PAGE_BASE_PATH = "plugins/login/web/pages/";
	
	
	/**
	 * 登陆成功
	 * @param result
	 * @param request
	 * @param response
	 */
	@WebToken(handle=WebToken.TokenHandleType.GENERATE)
	@RequestMapping(value="/loginsuccess")
	public String loginSuccess(JsonObject result, HttpServletRequest request,HttpServletResponse response){
		
			// LoginAuthenticationSuccessHandler put this account in the session before forwarding
			// here; it is null if this is reached without that login.
			AccountBean ab = LoginPluginUtils.getCurrentAccount(request.getSession());
			result.setData(ab);
			result.setSuccess(true);
			return "";
			
	}
	
	@WebToken(handle=WebToken.TokenHandleType.GENERATE)
	@RequestMapping(value="/loginfail")
	public String loginFail(JsonObject result, HttpServletRequest request,HttpServletResponse response){
		result.setSuccess(false);
		// LoginFailureHandler left the message in the session; removing it after reading keeps a
		// later request from showing a stale error.
		result.setMessage((String)request.getSession().getAttribute("login_errormessage"));
		request.getSession().removeAttribute("login_errormessage");
		return "";
	}
	
	@WebToken(handle=WebToken.TokenHandleType.GENERATE)
	@RequestMapping(value="/logoutsuccess")
	public String logoutSuccess(JsonObject result, HttpServletRequest request,HttpServletResponse response){
		result.setSuccess(true);
		result.setMessage("logout success");
		return "";
	}
	
	
}
