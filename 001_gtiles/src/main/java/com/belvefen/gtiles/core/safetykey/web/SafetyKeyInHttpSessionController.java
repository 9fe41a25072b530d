/*
 * Exposes two endpoints under /open/safetykey that hand out and check session-bound keys through
 * ISafetyKeyInHttpSession, reporting the outcome in a JsonObject. The class carries both
 * Controller and ModuleResource, which is the condition ProtectedResourcesInitialization checks
 * before registering a resource. None of its methods has ModuleOperating, so that resource would
 * list no operations.
 */
package com.belvefen.gtiles.core.safetykey.web;

import com.belvefen.gtiles.core.safetykey.service.ISafetyKeyInHttpSession;
import com.belvefen.gtiles.core.web.annotation.ModuleResource;
import com.belvefen.gtiles.core.web.json.JsonObject;
import com.belvefen.gtiles.core.web.token.WebToken;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 保存Key在HttpSession里的控制层
 */
@Controller("com.belvefen.gtiles.core.safetykey.web.SafetyKeyInHttpSessionController")
@RequestMapping("/open/safetykey")
@ModuleResource(name = "baseframe.safetykey")
public class SafetyKeyInHttpSessionController {

	/**
	 * Name of the request parameter from which validateKey reads the submitted key.
	 */
	private static final String paramKey = "bskeyid";

	/**
	 * The qualifier matches the Service name given to SafetyKeyInHttpSessionImpl.
	 */
	@Autowired
	@Qualifier("com.belvefen.gtiles.core.safetykey.service.impl.SafetyKeyInHttpSessionImpl")
	private ISafetyKeyInHttpSession safetyKeyInHttpSession;

	@WebToken(handle=WebToken.TokenHandleType.GENERATE)
	@RequestMapping(value = "/getkey")
	public String getKey(JsonObject result, HttpServletRequest request, HttpServletResponse response) {
		// request.getSession() creates a session when none exists, so the service never receives
		// null here.
		String key = safetyKeyInHttpSession.getKey(request.getSession());
		result.setSuccess(true);
		result.setMessage("成功获取");
		result.setData(key);
		return "";
	}

	@WebToken(handle=WebToken.TokenHandleType.GENERATE)
	@RequestMapping(value = "/validateKey")
	public String validateKey(JsonObject result, HttpServletRequest request, HttpServletResponse response) {
		String key = request.getParameter(SafetyKeyInHttpSessionController.paramKey);
		// A missing bskeyid parameter gives null, which the service rejects, so success becomes
		// false.
		boolean valid = safetyKeyInHttpSession.validateKey(request.getSession(), key);
		result.setSuccess(valid);
		return "";
	}

	private String jsonMessage(String result, String message) {
		return "{\"result\":" + result + ",\"message\":\"" + message + "\"}";
	}

}
