package com.belvefen.gtiles.api;

import java.io.Serializable;

/**
 * 认证用户。
 * 
 */
public interface IUser extends Serializable {

	/**
	 * 获取用户唯一标识
	 * @return
	 */
	public String getEntityID();
	
	/**
	 * 获取登录帐号
	 * @return
	 */
	public String getLoginName();
	
	/**
	 * 获取用户姓名
	 * @return
	 */
	public String getName();
	
}
