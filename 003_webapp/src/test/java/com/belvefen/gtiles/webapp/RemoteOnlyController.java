/*
 * Spring MVC handler at /remote/hello that puts into the JSON result a greeting naming the
 * GTiles-Remote-User and GTiles-Remote-ContextName request attributes; RemoteCallIT checks both
 * against the importer.
 */
package com.belvefen.gtiles.webapp;

import com.belvefen.gtiles.core.web.json.JsonObject;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * A handler that only the exporting instance of the tests has.
 */
@Controller
@RequestMapping("/remote")
public class RemoteOnlyController {

	@RequestMapping("/hello")
	public String hello(JsonObject result, HttpServletRequest request) {
		result.setSuccess(true);
		result.setData("hello " + request.getAttribute("GTiles-Remote-User") + " from "
				+ request.getAttribute("GTiles-Remote-ContextName"));
		return "";
	}
}
