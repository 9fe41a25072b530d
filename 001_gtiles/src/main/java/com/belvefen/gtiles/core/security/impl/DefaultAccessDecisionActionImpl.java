package com.belvefen.gtiles.core.security.impl;

import com.belvefen.gtiles.api.IResource;
import com.belvefen.gtiles.api.IResourceOperate;
import com.belvefen.gtiles.core.security.AuthorizedDetails;
import com.belvefen.gtiles.core.security.IAccessDecisionAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultAccessDecisionActionImpl implements IAccessDecisionAction{

	@Override
	public boolean doAccessDecision(String requestUrl,
			AuthorizedDetails details,HttpServletRequest request,HttpServletResponse response) {
		List<IResource> userResourcesList = details.getUserResources();
		for(IResource resourceDetails:userResourcesList){
			String baseUrl = resourceDetails.getResourceUri();
			IResourceOperate[] operations = resourceDetails.getResourceOperateList();
			if(operations != null && operations.length > 0 && !baseUrl.endsWith("/"))
				baseUrl += "/";
			for(int i = 0; operations != null && i < operations.length;i++){
				if((baseUrl + operations[i].getCode()).equals(requestUrl)){
					return true;
				}
			}
		}
		
		if(!isProtectedResource(requestUrl))
			return true;
		else
			return false;
	}
	
	private boolean isProtectedResource(String requestUrl){
		return false;
	}

}
