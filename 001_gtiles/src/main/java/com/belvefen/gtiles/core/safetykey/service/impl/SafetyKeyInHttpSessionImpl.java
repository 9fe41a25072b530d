/*
 * Issues and checks short-lived keys bound to the HTTP session. getKey passes
 * "<sessionId>_<millis>" to JsDes.strEnc with the session id as key. validateKey decodes a
 * submitted key the same way and accepts it only when the session id matches and the timestamp is
 * recent.
 */
package com.belvefen.gtiles.core.safetykey.service.impl;

import com.belvefen.gtiles.core.safetykey.service.ISafetyKeyInHttpSession;
import com.belvefen.gtiles.utils.JsDes;

import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Service;

@Service("com.belvefen.gtiles.core.safetykey.service.impl.SafetyKeyInHttpSessionImpl")
public class SafetyKeyInHttpSessionImpl implements ISafetyKeyInHttpSession {

	/**
	 * 保存用户Session
	 */
	private static String session_key = "gtiles_safetyKey";
	/**
	 * 限制在5分钟内
	 */
	private static long timeout = 1000 * 60 * 5;

	@Override
	public String getKey(HttpSession httpSession) {
		if(httpSession == null){
			return null;
		}
		
		long timeMillis = System.currentTimeMillis();
		String data = httpSession.getId() + "_" + timeMillis;

		JsDes desObj = new JsDes();
		return desObj.strEnc(data, httpSession.getId());
	}

	@Override
	public boolean validateKey(HttpSession httpSession, String safetyKey) {
		if(httpSession == null || safetyKey == null){
			return false;
		}

		JsDes desObj = new JsDes();

		// 以httpSession id为密钥解密
		String decKey = desObj.strDec(safetyKey, httpSession.getId());
		if(decKey == null){
			return false;
		}
		String[] decKeyArr = decKey.split("_");
		// The decoded text must split on "_" into exactly two parts, the session id and the time.
		if(decKeyArr.length != 2){
			return false;
		}
		String in_sessionid = decKeyArr[0];
		// Long.parseLong below throws NumberFormatException on a non-numeric time part instead of
		// returning false.
		String timeMillis = decKeyArr[1];

		// 如果sessionid不匹配
		if(!in_sessionid.equals(httpSession.getId())){
			return false;
		}
		// 有效时间
		long timeMillisLong = Long.parseLong(timeMillis);
		long elapsedMillis = System.currentTimeMillis() - timeMillisLong;
		// The timeout is 300000 ms, and an elapsed time equal to it still passes: a key made at t
		// is accepted at t+300000 and refused at t+300001.
		if(elapsedMillis > timeout){
			return false;
		}
		return true;
	}

}
