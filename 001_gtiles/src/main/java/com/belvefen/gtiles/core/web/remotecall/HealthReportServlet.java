/*
 * Base servlet for heartbeat requests from remote servers. A request is answered only when the
 * config bundle enables remoteModule_export and the caller's address or host name is listed in
 * remoteModule_export_scope. The caller's GTiles-Remote-Info header is then stored as its
 * signature in the shared ModuleContext, keyed by remote host. A subclass writes the report in
 * sendReport. GET and POST are handled identically.
 */
package com.belvefen.gtiles.core.web.remotecall;

import com.belvefen.gtiles.core.module.ModuleContext;
import com.belvefen.gtiles.core.web.GTilesContext;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 心跳检查接口。在配置允许且请求来源在允许范围内时，登记远程服务器的签名，然后发送心跳报告。
 * 
 * 本servlet是一个基类，子模块需要自行扩展这个servlet，协助心跳监视器的报告工作。
 * 
 */
public abstract class HealthReportServlet extends HttpServlet {

	/**
	 * Loaded from the bundle named config when the servlet is constructed; init replaces it when a
	 * configName init parameter is given.
	 */
	private ResourceBundle resourceBundle = ResourceBundle.getBundle("config");
	
	private static final long serialVersionUID = 5920203152490310497L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doProcess(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doProcess(req, resp);
	}

	private void doProcess(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		try{
			// A missing key and any value other than "true" both answer 404, so the endpoint looks
			// absent.
			String propagateEnable = resourceBundle.getString("remoteModule_export");
			if(!Boolean.valueOf(propagateEnable)){//系统配置不提供跨服务的模块资源调用
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
		}catch(MissingResourceException e){
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		if(!canPropagate(req)){
			resp.sendError(HttpServletResponse.SC_UNAUTHORIZED,"Module information reject propagate.");
			return;
		}
		// The signature stored here is what RemoteModuleCallHandler later looks up to verify
		// signed calls from this host.
		ModuleContext moduleContext = GTilesContext.getModuleContext();
		String sign = req.getHeader("GTiles-Remote-Info");
		if(sign != null){
			// getBytes uses the platform default charset, and RemoteModuleCallHandler turns the
			// bytes back with new String under the same default.
			moduleContext.addRemoteSignature(req.getRemoteHost(),sign.getBytes());
		}else{
			// Requests that pass the scope check but lack the header fail with a ServletException
			// rather than an HTTP status.
			throw new ServletException(new IllegalAccessException("非法请求模块资源"));
		}

		sendReport(req, resp);

	}

	private boolean canPropagate(HttpServletRequest req) {
		
		String propagateScope = null;
		try{
			propagateScope = resourceBundle.getString("remoteModule_export_scope");
		}catch(MissingResourceException e){
		}
		
		// 未配置范围时不向任何主机提供，以免任意主机登记自己的签名
		boolean canPropagate = false;
		if(propagateScope != null){
			String[] scope = propagateScope.split("[,;]");
			String remoteHost = req.getRemoteHost();
			String remoteAddr = req.getRemoteAddr();
			for(String _scope : scope){
				if(remoteAddr.equals(_scope) || remoteHost.equals(_scope)){
					canPropagate = true;
					break;
				}
			}
		}
		return canPropagate;
	}

	/**
	 * 发送心跳报告。发送的内容视子模块而定。这个方法将会收到请求和响应对象，子模块可以在这里获取参数和异常等状况。
	 * 
	 * @param req
	 * @param resp
	 */
	public abstract void sendReport(HttpServletRequest req,
			HttpServletResponse resp) throws IOException;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
		String configName = config.getInitParameter("configName");
		if(configName != null){
			resourceBundle = ResourceBundle.getBundle(configName);
		}
	}
	
	
}
