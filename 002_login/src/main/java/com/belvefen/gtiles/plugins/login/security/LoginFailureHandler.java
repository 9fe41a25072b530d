/*
 * On a failed login, puts the exception message in the session as login_errormessage and forwards
 * to the JSON failure endpoint, where LoginController.loginFail reads the message and removes it.
 */
package com.belvefen.gtiles.plugins.login.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

public class LoginFailureHandler implements AuthenticationFailureHandler {

	public void onAuthenticationFailure(HttpServletRequest request,
			HttpServletResponse response,
			AuthenticationException authenticationException)
			throws IOException, ServletException {
		
		// This attribute name must match the one LoginController.loginFail reads.
		request.getSession().setAttribute("login_errormessage", authenticationException.getMessage());
		request.getRequestDispatcher("/plugins/login/open/loginfail.json").forward(request, response);
		
	}

}
