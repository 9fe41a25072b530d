/*
 * Matches a request only when it has no GTiles-Remote-Call header; any value, even an empty one,
 * makes it not match.
 */
package com.belvefen.gtiles.core.security;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * 对远程接口进行过滤<br>
 * 请求Header中不含"GTiles-Remote-Call"时匹配
 */
public class ReomteRequestMatcher implements RequestMatcher {

	@Override
	public boolean matches(HttpServletRequest request) {
		String header = request.getHeader("GTiles-Remote-Call");
		return header == null;
	}

}
