/*
 * Turns a servlet parameter map into a canonical string for signing. Each non-blank value becomes
 * name=value, and the pairs are sorted and comma-joined. For example, {b=[2], a=[1, " "]} gives
 * "a=1,b=2". Blank values are dropped entirely.
 */
package com.belvefen.gtiles.core.web.remotecall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

public class ParameterCodec {
	
	/**
	 * @param parameterMap 请求参数列表
	 * @return 解析后的请求参数串
	 */
	public static String parameterSerializable(Map parameterMap ){
		List<String> paramList = new ArrayList<String>();
		Set<String> keySet = parameterMap.keySet();
		
		for(String name : keySet){
			String[] values = (String[]) parameterMap.get(name);
			for(String v : values){
				
				if(!"".equals(v.trim())){
					paramList.add(name+"="+v);
				}
			}
		}
		
		Collections.sort(paramList);
		return StringUtils.collectionToCommaDelimitedString(paramList);
		
	}
	
}
