/*
 * Decides whether a web request may proceed. decide walks the required attributes, and a
 * ROLE_ANONYMOUS attribute admits the request at once. Otherwise each granted authority equal to
 * an attribute selects an IAccessDecisionAction by the URI's file extension and asks it about the
 * URL without its query. The first action that returns true admits the request; if none does, or
 * no attribute is given, AccessDeniedException is thrown.
 */
package com.belvefen.gtiles.core.security;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.FilterInvocation;

/**
 * 判定访问是否允许的管理类
 */
public class CustomAccessDecisionManager implements AccessDecisionManager {

	/**
	 * Keyed by lower-case extension, with "*" as the fallback entry; it must be set through
	 * setAccessDecisionActionMap before decide runs.
	 */
	private Map<String, IAccessDecisionAction> accessDecisionActionMap;
	private Log logger = LogFactory.getLog(this.getClass());
	@Override
	public void decide(Authentication authentication, Object object, Collection<ConfigAttribute> configAttributes)
			throws AccessDeniedException, InsufficientAuthenticationException {
		// The secured object is cast to FilterInvocation, so decide works only for web filter
		// calls even though both supports methods return true.
		FilterInvocation filterInvocation = (FilterInvocation)object;
		HttpServletRequest httpRequest = filterInvocation.getHttpRequest();
		HttpServletResponse httpResponse = filterInvocation.getHttpResponse();
		StringBuffer error = new StringBuffer();
		
	   /* 资源与角色有对应关系，
	    * 获取资源访问所需角色信息，作为参数
        * */
	   Iterator<ConfigAttribute> iterator = configAttributes.iterator();
	   while(iterator.hasNext()){
		   ConfigAttribute configAttribute = iterator.next();
		   if("ROLE_ANONYMOUS".equals(configAttribute.getAttribute())) {
			   return;
		   }
		   for(GrantedAuthority authority : authentication.getAuthorities()){
			   // Each authority is compared to configAttribute.toString(). A false answer from the
			   // action does not deny but moves on to the next authority and attribute.
			   if(authority.getAuthority().equals(configAttribute.toString())){
				   IAccessDecisionAction accessDecisionAction = this.getDecisionActionByAccessType(filterInvocation.getHttpRequest().getRequestURI());
				   //对URL进行处理（去除传递的参数）
				   String requestUrl = filterInvocation.getRequestUrl();
				   // getRequestUrl keeps the query string, so it is cut at the first '?':
				   // "/user/list.do?page=2" becomes "/user/list.do".
				   int paramIndex = requestUrl.indexOf("?");
				   if(paramIndex != -1){
					   requestUrl = requestUrl.substring(0, paramIndex);
				   }
				   boolean accessResult = accessDecisionAction.doAccessDecision(requestUrl, (AuthorizedDetails)authentication.getDetails(), httpRequest, httpResponse);
				   if(accessResult)
					   return ;
			   }
		   }
	   }
		
		throw new AccessDeniedException("访问拒绝：" + filterInvocation.getFullRequestUrl());
	}
	
	private IAccessDecisionAction getDecisionActionByAccessType(String requestURI){
		// The type is the text after the last dot, lower-cased, so "/app/list.DO" gives "do". With
		// no dot, or only a dot at index 0, the type stays null.
		int separator = requestURI.lastIndexOf(".");
		String accessType = null;
		if(separator > 0){
			accessType = requestURI.substring(separator + 1).toLowerCase();
		}
		IAccessDecisionAction accessDecisionAction = accessDecisionActionMap.get(accessType);
		if(accessDecisionAction == null){//无法找到指定的文件类型的option，使用通用类型的
			accessDecisionAction = accessDecisionActionMap.get("*");
		}
		if(accessDecisionAction == null){
			
			// When neither the type nor "*" is mapped, this NullPointerException propagates out of
			// decide.
			throw new NullPointerException("accessDecisionAction not be null for access type :" + accessType);
		}
		
		return accessDecisionAction;
	}
	@Override
	public boolean supports(ConfigAttribute attribute) {
		return true;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return true;
	}

	public Map<String, IAccessDecisionAction> getAccessDecisionActionMap() {
		return accessDecisionActionMap;
	}

	public void setAccessDecisionActionMap(Map<String, IAccessDecisionAction> accessDecisionActionMap) {
		this.accessDecisionActionMap = accessDecisionActionMap;
	}
}
