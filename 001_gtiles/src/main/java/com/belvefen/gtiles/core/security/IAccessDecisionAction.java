/*
 * Per-extension access check called by CustomAccessDecisionManager; true admits the request, and
 * false lets other matching roles be tried.
 */
package com.belvefen.gtiles.core.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 角色/URL的拒绝策略
 */
public interface IAccessDecisionAction {
	public boolean doAccessDecision(String requestUrl, AuthorizedDetails authorizedDetails,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse);
}
