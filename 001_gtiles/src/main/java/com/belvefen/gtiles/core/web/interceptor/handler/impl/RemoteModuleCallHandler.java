/*
 * Checks requests that carry the GTiles-Remote-Call header before the controller runs; requests
 * without that header pass through. The header is split into signature, user id and context name.
 * The user id, the context name and the GTiles-Remote-From header are copied into request
 * attributes. An MD5 digest is then recomputed over the sorted parameters, the signature cached
 * for the caller, the user id and the context name. A missing cached signature or a digest
 * mismatch throws instead of returning. postHandle does nothing.
 */
package com.belvefen.gtiles.core.web.interceptor.handler.impl;

import com.belvefen.gtiles.core.module.ModuleContext;
import com.belvefen.gtiles.core.module.RemoteCallSignature;
import com.belvefen.gtiles.core.web.GTilesContext;
import com.belvefen.gtiles.core.web.interceptor.handler.IRequestHandler;
import com.belvefen.gtiles.core.web.remotecall.HeaderInfo;
import com.belvefen.gtiles.core.web.remotecall.HeaderInfoName;
import com.belvefen.gtiles.core.web.remotecall.ParameterCodec;
import com.belvefen.gtiles.core.web.remotecall.RemoteCallHeaderHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 模块远程调用拦截器
 * 
 *
 */
public class RemoteModuleCallHandler implements IRequestHandler {
	
	/**
	 * Read once from GTilesContext at construction, so that context must be ready before this
	 * handler is created.
	 */
	private final ModuleContext moduleContext;
	
	public RemoteModuleCallHandler(){
		moduleContext = GTilesContext.getModuleContext();
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
			Object handler) throws Exception {
		
		if(request.getHeader("GTiles-Remote-Call") != null){
			HeaderInfo[] headInfos = RemoteCallHeaderHelper.getHeader(request);
			String sign = RemoteCallHeaderHelper.getHeaderValue(HeaderInfoName.SIGN, headInfos);
			String userID = RemoteCallHeaderHelper.getHeaderValue(HeaderInfoName.USERID, headInfos);
			String contextName = RemoteCallHeaderHelper.getHeaderValue(HeaderInfoName.CONTEXT_NAME, headInfos);
			request.setAttribute("GTiles-Remote-ContextName", contextName);
			request.setAttribute("GTiles-Remote-User", userID);
			request.setAttribute("GTiles-Remote-From", request.getHeader("GTiles-Remote-From"));
			String paramsString = ParameterCodec.parameterSerializable(request.getParameterMap());
			// HealthReportServlet stores signatures under getRemoteHost. The lookup tries the host
			// first and then the address, covering callers whose host name resolves differently
			// from their address.
			RemoteCallSignature remoteSignature = moduleContext.getRemoteSignature(request.getRemoteHost());
			if(remoteSignature == null){
				remoteSignature = moduleContext.getRemoteSignature(request.getRemoteAddr());
			}
			if(remoteSignature == null){
				throw new IllegalAccessException ("远程服务器签名为空，当前系统中未缓存远程服务器签名："+request.getRemoteAddr());
			}
			// The concatenation order must match RemoteCallHeaderHelper.generateHeaderValue on the
			// calling side: parameters, signature bytes as a string, user id, context path.
			String _sign = RemoteCallHeaderHelper.signature(paramsString+new String(remoteSignature.getSignature()) + userID + contextName);
			
			if(!_sign.equals(sign)){
				throw new IllegalArgumentException ("签名验证失败："+sign);
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
		return true;
	}

}
