package com.belvefen.gtiles.plugins.login.service;

public interface IPreActon {
	
	/**
	 * 检查用户是否可以登陆（可在系统中嵌入登陆检测流程）
	 * @param userName
	 * @param password
	 */
	public boolean loginCheck(String userName,String password);

}
