package com.belvefen.gtiles.core.safetykey.service;

import javax.servlet.http.HttpSession;

/**
 * 保存Key在HttpSession里的<br>
 * 本接口包括客户端需要的代码实现
 */
public interface ISafetyKeyInHttpSession {

	/**
	 * 用客户端密钥保存到客户端，用加密后的GUID进行校验
	 * @param httpSession
	 * @return
	 */
	public String getKey(HttpSession httpSession);

	/**
	 * 在内存里，用服务器端密钥保存本次生成的值，当客户端提交后，对比
	 * @param httpSession
	 * @param safetyKey
	 * @return
	 */
	public boolean validateKey(HttpSession httpSession, String safetyKey);
	
}
