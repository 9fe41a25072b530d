/*
 * Provides the hooks run before and after a login; both return a ReturnMessageBean with result
 * true, so the pre-check never blocks a login.
 */
package com.belvefen.gtiles.plugins.login.service;

import org.springframework.stereotype.Service;

@Service("com.belvefen.gtiles.plugins.login.service.GtilesLoginService")
public class GtilesLoginService {
	
	/**
	 * 检查用户是否可以登陆（可在系统中嵌入登陆检测流程）
	 * @param userID
	 * @param password
	 */
	public ReturnMessageBean exectePreAction(String userID,String password) {
		ReturnMessageBean rb = new ReturnMessageBean();
		rb.setResult(true);
		return rb;
	}
	
	public ReturnMessageBean exectePostAction(String userID) {
		ReturnMessageBean rb = new ReturnMessageBean();
		rb.setResult(true);
		return rb;
	}
}
