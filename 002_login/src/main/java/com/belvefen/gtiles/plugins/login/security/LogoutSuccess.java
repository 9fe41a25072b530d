/*
 * After logout, removes the AccountBean stored at login from the session and forwards to the JSON
 * logout endpoint served by LoginController.
 */
package com.belvefen.gtiles.plugins.login.security;

import com.belvefen.gtiles.plugins.login.utils.LoginPluginUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;

public class LogoutSuccess implements LogoutSuccessHandler {
	
	public void onLogoutSuccess(HttpServletRequest request,
			HttpServletResponse response, Authentication auth)
			throws IOException, ServletException {
		// After this removal LoginPluginUtils.getCurrentAccount returns null for this session.
		request.getSession().removeAttribute(LoginPluginUtils.LOGIN_PLUGIN_SESSION_NAME);
		request.getRequestDispatcher("/plugins/login/open/logoutsuccess.json").forward(request, response);
	}

}
