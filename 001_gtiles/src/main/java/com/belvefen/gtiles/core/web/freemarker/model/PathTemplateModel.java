/*
 * FreeMarker directive that writes an address built from a pattern of letters: H for host and
 * port, C for context path and M for the model path set by the view. Unless local is true, the
 * remote origin and remote context name stored as request attributes replace the local host and
 * context path.
 */
package com.belvefen.gtiles.core.web.freemarker.model;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * @see 路径模板组件，用于快速获取应用的路径
 * 
 * H => Local Host
 * C => Context PATH
 * M => Model PATH
 */
public class PathTemplateModel implements TemplateDirectiveModel {

	private HttpServletRequest request;
	
	private String modelPath;

	public PathTemplateModel(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		
		Object localParam = params.get("local");
		
		Object patternParam = params.get("pattern");
		
		boolean local = false;
		if(localParam != null){
			// local=true (a boolean) and local='true' (a string) both give true
			local = Boolean.valueOf(DeepUnwrap.unwrap((TemplateModel)localParam).toString());
		}
		
		// For example, pattern 'CM' with context '/app' and model path '/user' writes '/app/user';
		// letters other than H, C and M are ignored.
		String pattern = "HCM";
		if(patternParam != null){
			pattern = patternParam.toString();
		}
		
		char[] fragments = pattern.toCharArray();
		
		StringBuilder stringBuilder = new StringBuilder();
		
		String contextPath = getContextPath(local);
		
		for(char c : fragments){
			switch (c) {
			case 'H':
				
				// The local host is built from the server's local name and port, always with http.
				String host = "http://" + request.getLocalName() + ":" + request.getLocalPort();
				if(!local){
					Object remoteHost = request.getAttribute("GTiles-Remote-From");
					if(remoteHost != null){
						host = remoteHost.toString();
					}
				}
				stringBuilder.append(host);
				break;

			case 'C':
				stringBuilder.append(contextPath);
				break;
			
			case 'M':
				// If no model path was ever set, the text null is appended.
				stringBuilder.append(modelPath);
				break;
			}
		}
		
		env.getOut().write(stringBuilder.toString());
	}
	
	private String getContextPath(boolean local){
		String contextPath = request.getContextPath();
		if(!local){
			Object remoteContextName = request.getAttribute("GTiles-Remote-ContextName");
			if(remoteContextName != null){
				contextPath = remoteContextName.toString();
			}
		}
		return contextPath;
	}

	public void setModelPath(String modelPath) {
		this.modelPath = modelPath;
	}

}
