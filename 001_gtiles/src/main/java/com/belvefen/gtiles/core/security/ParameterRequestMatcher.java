/*
 * A Spring Security RequestMatcher whose matches method returns false for every request, so it
 * never matches.
 */
package com.belvefen.gtiles.core.security;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.util.matcher.RequestMatcher;

public class ParameterRequestMatcher implements RequestMatcher {

	@Override
	public boolean matches(HttpServletRequest request) {
		request.getRequestURL();
		return false;
	}

}
