/*
 * Decides whether a request URL may be served. It is allowed when it exactly equals one of the
 * user's granted resource operations, or when no registered module operation needing authorisation
 * matches it. Granted operations are compared as plain strings: the resource URI joined with each
 * operation code. The protected check instead uses Ant-style patterns from the shared
 * ProtectedResourceContext registry.
 */
package com.belvefen.gtiles.core.security.impl;

import com.belvefen.gtiles.api.IResource;
import com.belvefen.gtiles.api.IResourceOperate;
import com.belvefen.gtiles.core.module.protectedoperate.ProtectedOperate;
import com.belvefen.gtiles.core.module.protectedoperate.ProtectedResource;
import com.belvefen.gtiles.core.module.protectedoperate.ProtectedResourceContext;
import com.belvefen.gtiles.core.security.AuthorizedDetails;
import com.belvefen.gtiles.core.security.IAccessDecisionAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.AntPathMatcher;

public class DefaultAccessDecisionActionImpl implements IAccessDecisionAction{

	private final AntPathMatcher pathMatcher = new AntPathMatcher();

	@Override
	public boolean doAccessDecision(String requestUrl,
			AuthorizedDetails details,HttpServletRequest request,HttpServletResponse response) {
		// The resource list must not be null; an empty list skips straight to the
		// protected-resource check.
		List<IResource> userResourcesList = details.getUserResources();
		for(IResource resourceDetails:userResourcesList){
			String baseUrl = resourceDetails.getResourceUri();
			IResourceOperate[] operations = resourceDetails.getResourceOperateList();
			// The slash is added only when there are operations to join, so URI 'user' or 'user/'
			// with code 'add' both give 'user/add'.
			if(operations != null && operations.length > 0 && !baseUrl.endsWith("/"))
				baseUrl += "/";
			for(int i = 0; operations != null && i < operations.length;i++){
				if((baseUrl + operations[i].getCode()).equals(requestUrl)){
					return true;
				}
			}
		}
		
		// Reached only when no granted operation matched: unprotected URLs pass, protected ones
		// are denied.
		if(!isProtectedResource(requestUrl))
			return true;
		else
			return false;
	}
	
	/**
	 * 请求地址是否为需要权限检查的模块操作（@ModuleOperating），地址可带后缀，如.do、.json
	 */
	private boolean isProtectedResource(String requestUrl){
		for(ProtectedResource resource : ProtectedResourceContext.getAllResources().values()){
			for(ProtectedOperate operate : resource.getOperations()){
				if(operate.isNeedAuth() && operate.getOperationPath() != null){
					String operationUrl = pathMatcher.combine(resource.getResourcePath(), operate.getOperationPath());
					// The second pattern allows a suffix, so an operation combined as '/user/add'
					// also matches '/user/add.do' or '/user/add.json'.
					if(pathMatcher.match(operationUrl, requestUrl) || pathMatcher.match(operationUrl + ".*", requestUrl))
						return true;
				}
			}
		}
		return false;
	}

}
