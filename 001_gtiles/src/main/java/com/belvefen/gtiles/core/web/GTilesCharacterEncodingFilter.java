/*
 * Applies the inherited character-encoding filter. Until GTilesContext reports the system
 * installed, it redirects every request except the install wizard's own URL to that wizard.
 */
package com.belvefen.gtiles.core.web;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.CharacterEncodingFilter;

public class GTilesCharacterEncodingFilter extends CharacterEncodingFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
			FilterChain filterChain) throws ServletException, IOException {
		if(!GTilesContext.isInstalled()){

			String installUri = getInstallBaseUrl(request)  + "/installWizard.do";
			if(request.getRequestURI().equals(installUri))
				super.doFilterInternal(request, response, filterChain);
			else
				response.sendRedirect(installUri);//重定向到install页面
		}else
			super.doFilterInternal(request, response, filterChain);
	}
	
	/**
	 * With context path '/app' the wizard URL becomes '/app/install/installWizard.do'. A root
	 * context, whether '' or '/', gives '/install/installWizard.do'.
	 */
	private String getInstallBaseUrl(HttpServletRequest request){
		String contextPath = request.getContextPath();
		if(contextPath == null)
			return "/install";
		if(contextPath.equals("/"))
			return "/install";
		else
			return contextPath + "/install";
	}
}
