package com.belvefen.gtiles.plugins.login.service;

public interface IPostAction {
	
	/**
	 * 登陆成功后(可返回登陆成功后默认跳转的页面地址)
	 * @param userName
	 * @param password
	 */
	public String loginSuccess(String userName,String password);
}
