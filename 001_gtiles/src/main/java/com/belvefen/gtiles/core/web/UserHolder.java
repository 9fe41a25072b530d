/*
 * Resolves the current user: the principal of the Spring Security authentication if one is set,
 * otherwise the GTILES_CURRENT_USER session attribute of the request held by
 * RequestHolderHandler.RequestHolder; either value is cast to IUser.
 */
package com.belvefen.gtiles.core.web;

import com.belvefen.gtiles.api.IUser;
import com.belvefen.gtiles.core.web.interceptor.handler.impl.RequestHolderHandler;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public abstract class UserHolder {

	public static IUser getUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			return (IUser) authentication.getPrincipal();
		}
		HttpServletRequest request = RequestHolderHandler.RequestHolder.getRequest();
		Object user = request.getSession().getAttribute("GTILES_CURRENT_USER");
		return (IUser) user;
	}

}
