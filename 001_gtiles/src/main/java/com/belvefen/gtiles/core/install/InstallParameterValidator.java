package com.belvefen.gtiles.core.install;

import com.belvefen.gtiles.core.web.OperatingType;
import com.belvefen.gtiles.core.web.validator.Validator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 安装参数验证
 */
public class InstallParameterValidator implements Validator {
	
	//数据库参数列表
	private String[] databaseParams = new String[]{"databaseType", "databaseDriver", "databaseUrl", "databaseUser", "databasePassword"};
	
	/**
	 * A database field is valid only when all five database parameters are given. When the request
	 * has no code parameter or it is empty, no check runs at all.
	 */
	@Override
	public boolean isValid(String name, String value, OperatingType operatingType, OperatingType[] includes,
			HttpServletRequest request, HttpServletResponse response) {

		//授权码
		String code = request.getParameter("code");
		if(code == null || "".equals(code)){
			return true;
		}
		
		return checkDatabaseParams(request, name);
	}
	
	//验证数据库参数
	private boolean checkDatabaseParams(HttpServletRequest request, String name){

		//若传入的name是数据库相关参数名，则进一步验证其他参数值
		for(String param : this.databaseParams){
			// Any one database field name triggers a check of the whole group of five parameters.
			if(param.equals(name)){	
				
				boolean isPass = checkGroupParams(request, this.databaseParams);
				if(!isPass){
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean checkGroupParams(HttpServletRequest request, String[] paramNames){
		
		boolean isPass = true;
		for(String pName : paramNames){
			String paramValue = request.getParameter(pName);
			// An empty or absent value in any of the listed parameters fails the group; later
			// parameters are not read.
			if(paramValue == null || "".equals(paramValue)){
				isPass = false;
				break;
			}
		}
		return isPass;
	}
}
