/*
 * Extends Spring's FreeMarker view so each rendered template gets the project's directives and
 * path values beside the controller model. The model path and the exception that earlier handling
 * stored as request attributes are exposed to the template. Both attributes are then removed so a
 * later forward in the same request does not reuse them.
 */
package com.belvefen.gtiles.core.web.freemarker;

import com.belvefen.gtiles.core.web.freemarker.model.ExceptionTemplateModel;
import com.belvefen.gtiles.core.web.freemarker.model.I18nTemplateModel;
import com.belvefen.gtiles.core.web.freemarker.model.PagingBarTemplateModel;
import com.belvefen.gtiles.core.web.freemarker.model.PathTemplateModel;
import com.belvefen.gtiles.core.web.freemarker.model.SortTemplateModel;
import com.belvefen.gtiles.core.web.freemarker.model.WebTokenTemplateModel;

import freemarker.template.SimpleHash;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.servlet.view.freemarker.FreeMarkerView;

public class GTilesFreeMarkerView extends FreeMarkerView {
	
	@Override
	protected SimpleHash buildTemplateModel(Map<java.lang.String,java.lang.Object> model,
			HttpServletRequest request,
			HttpServletResponse response){
		
		// Entries added below replace any controller model entry of the same name, such as path or
		// page.
		SimpleHash templateModel = super.buildTemplateModel(model, request, response);
		//自定义的标签
		templateModel.put("webToken", new WebTokenTemplateModel(request));
		templateModel.put("sort", new SortTemplateModel());
		
		templateModel.put("page", new PagingBarTemplateModel());
		
		PathTemplateModel pathTemplateModel = new PathTemplateModel(request);
		// Only the first model path element is used, both by the path directive and by the
		// variables below.
		String[] modelPath = (String[])request.getAttribute("$GTILES_MODEL_PATH$");
		if(modelPath != null && modelPath.length > 0){
			pathTemplateModel.setModelPath(modelPath[0]);
		}
		templateModel.put("path", pathTemplateModel);
		
		HttpSession session = request.getSession();
		Object defaultLocale = session.getAttribute("$DEFAULT_LOCALE$");
		if(defaultLocale != null){
			defaultLocale = RequestContextUtils.getLocale(request);
		}
		
		//添加快速参数
		templateModel.put("i18n", new I18nTemplateModel());
		templateModel.put("localContextPath", request.getContextPath());
		
		if(modelPath != null && modelPath.length > 0){
			templateModel.put("modelBasePath", modelPath[0]);
			String contextPath = request.getContextPath();
			templateModel.put("localModelFullPath", contextPath + modelPath[0]);
			// A remote context name replaces contextPath and modelFullPath, while
			// localModelFullPath keeps the local context path.
			Object remoteContextName = request.getAttribute("GTiles-Remote-ContextName");
			if(remoteContextName != null){
				contextPath = remoteContextName.toString();
			}
			templateModel.put("contextPath",contextPath);//当前model对应的contextPath
			//当前model完整路径
			if(contextPath.equals("/")){
			templateModel.put("modelFullPath", modelPath[0]);
			}else{
				templateModel.put("modelFullPath", contextPath + modelPath[0]);
			}
			request.removeAttribute("$GTILES_MODEL_PATH$");//防止modelPath被下一个forword包含进未处理的页面
		}
		
		Throwable exception = (Throwable)request.getAttribute("$GTILES_EXCEPTION$");
		// The directive is added even when no exception is stored, and in that case it writes
		// nothing.
		templateModel.put("exception", new ExceptionTemplateModel(exception));
		request.removeAttribute("$GTILES_EXCEPTION$"); //防止Exception被下一个forword包含进未处理的页面
		return templateModel;
	}
}
