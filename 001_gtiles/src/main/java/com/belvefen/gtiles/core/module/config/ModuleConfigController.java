/*
 * Web endpoints for viewing and saving module config. save collects the submitted CONFIG_ITEM
 * fields and writes each one through ConfigDepository.update, but only when its module and item
 * exist and the item is editable.
 */
package com.belvefen.gtiles.core.module.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 参数修改
 */
@Controller
@RequestMapping("/module/config")
public class ModuleConfigController {
	@Autowired
	private ConfigDepository configDepository;
	
	@RequestMapping("/main")
	public String main(HttpServletRequest request){
		return "config.jsp";
	}
	
	/**
	 * Each key has the form code.itemCode; for example, "ab12.timeout" splits into module "ab12"
	 * and item "timeout". The value is read back from the full CONFIG_ITEM parameter.
	 */
	@RequestMapping("/save")
	public String save(HttpServletRequest request){
		List<String> configCodeList = getConfigCode(request);//当前提交的配置项的code
		for(String code : configCodeList){
			String[] _code = code.split("[.]");
			List<ConfigItem> config = configDepository.getConfig(_code[0]);
			if(config == null || config.size() == 0)
				continue;
			ConfigItem configItem = configDepository.getConfig(_code[0], _code[1]);
			if(configItem == null || !configItem.isCanEdit())
				continue;
			//更新配置
			configDepository.update(_code[0],_code[1],request.getParameter("CONFIG_ITEM."+code));
		}
		return "config.jsp";
	}
	
	/**
	 * Every CONFIG_ITEM. key must split into exactly three dot-separated parts, or Assert throws
	 * IllegalArgumentException, so the module code cannot contain dots. The prefix is stripped and
	 * duplicate keys are dropped.
	 */
	private List<String> getConfigCode(HttpServletRequest request){
		Map<String, String[]> parameterMap = request.getParameterMap();
		Iterator<String> keys = parameterMap.keySet().iterator();
		List<String> arrayList = new ArrayList<String>();
		while(keys.hasNext()){
			String key = keys.next();
			if(key.startsWith("CONFIG_ITEM.")){
				String[] configCode = key.split("[.]");
				Assert.isTrue(configCode.length == 3,"模块参数配置项格式不正确：" + "3!="+configCode.length);
				String _key = key.substring("CONFIG_ITEM.".length());
				if(!arrayList.contains(_key))
					arrayList.add(_key);
			}
		}
		return arrayList;
	}
}
