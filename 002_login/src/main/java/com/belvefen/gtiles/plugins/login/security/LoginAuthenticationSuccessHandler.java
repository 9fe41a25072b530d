/*
 * After a successful login, stores the AccountBean carried by the principal in the session under
 * LOGIN_PLUGIN_SESSION_NAME, runs the service's post-login step, and forwards either to the JSON
 * success endpoint or to the main page.
 */
package com.belvefen.gtiles.plugins.login.security;

import com.belvefen.gtiles.core.security.impl.AuthenticatedUserImpl;
import com.belvefen.gtiles.plugins.login.service.GtilesLoginService;
import com.belvefen.gtiles.plugins.login.utils.LoginPluginUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

public class LoginAuthenticationSuccessHandler implements
		AuthenticationSuccessHandler {
	
	@Autowired
	@Qualifier("com.belvefen.gtiles.plugins.login.service.GtilesLoginService")
	private GtilesLoginService gtilesLoginService;
	
	
	public void onAuthenticationSuccess(HttpServletRequest request,
			HttpServletResponse response, Authentication auth)
			throws IOException, ServletException {
		String clientType = request.getParameter("login_ct");
		// The casts assume the principal was built by LoginAuthenticateAction, which attaches the
		// AccountBean as extended info.
		AuthenticatedUserImpl aui = (AuthenticatedUserImpl)auth.getPrincipal();
		AccountBean ab = (AccountBean)aui.getExtendAccountInfo();
		request.getSession().setAttribute(LoginPluginUtils.LOGIN_PLUGIN_SESSION_NAME, ab);
		// The returned ReturnMessageBean is not examined, so this step cannot stop the forward.
		gtilesLoginService.exectePostAction(aui.getLoginName());
		// Only a login_ct parameter equal to "ajax" selects the JSON response; an absent or other
		// value goes to /main.jsp.
		if(clientType != null && clientType.equals("ajax")) {
			request.getRequestDispatcher("/plugins/login/open/loginsuccess.json").forward(request, response);
		} else {
			request.getRequestDispatcher("/main.jsp").forward(request, response);
		}
		
	}

}
