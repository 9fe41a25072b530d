/*
 * Builds, parses and signs the GTiles-Remote-Call header, whose value has the form
 * sign$userID$contextPath. generateHeaderValue builds it on the calling side from the install
 * signature, the current user and the request. On the receiving side, getHeader splits it into
 * HeaderInfo entries so RemoteModuleCallHandler can recompute the same MD5 digest and compare.
 */
package com.belvefen.gtiles.core.web.remotecall;

import com.belvefen.gtiles.core.web.GTilesContext;
import com.belvefen.gtiles.core.web.UserHolder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;

public class RemoteCallHeaderHelper {
	
	/**
	 * 验证远程调用的http头信息
	 * 
	 * @param request
	 */
	public static HeaderInfo[] getHeader(HttpServletRequest request) throws IllegalAccessException {
		// header指纹验证
		String header = request.getHeader("GTiles-Remote-Call");
		String[] headValues;
		HeaderInfo[] headerInfo;
		
		if(header == null){
			throw new IllegalAccessException("请求中未含有远程调用标记："+request.getRemoteAddr());
		}else{
			// The -1 limit keeps trailing empty fields, so "abc$u1$" from a root context path
			// gives three parts rather than two.
			headValues = header.split("[$]", -1);//保留末尾的空字段（根上下文路径）
			if(headValues.length != HeaderInfoName.length()){
				throw new IllegalAccessException("参数长度错误"+HeaderInfoName.length()+"!="+headValues.length+"："+request.getRemoteAddr());
			}
			
			headerInfo = new HeaderInfo[HeaderInfoName.length()];
			HeaderInfoName[] names = HeaderInfoName.values();
			// Part i is paired with the i-th HeaderInfoName, so the field order in the header must
			// follow the enum's declaration order.
			for(int i = 0 ; i < headerInfo.length ; i++){
				headerInfo[i] = new HeaderInfo(names[i],headValues[i]);
			}
			return headerInfo;
		}
	}
	
	/**
	 * 获取指定元素标记名称的值
	 * 
	 * @param name
	 * @param request
	 * @return
	 * @throws IllegalAccessException
	 */
	public static String getHeaderValue(HeaderInfoName name,HttpServletRequest request) throws IllegalAccessException{
		HeaderInfo[] headerInfos = getHeader(request);
		return getHeaderValue(name,headerInfos);
	}
	
	public static String getHeaderValue(HeaderInfoName name,HeaderInfo[] headerInfos){
		for(HeaderInfo headerInfo : headerInfos){
			if(headerInfo.getName() == name){
				return headerInfo.getValue();
			}
		}
		// An absent name yields an empty string, not null.
		return "";
	}
	
	public static String generateHeaderValue(HttpServletRequest request){

		byte[] signature = GTilesContext.getInstallInfo().getSignature();
		if(signature == null){
			throw new NullPointerException("当前系统安装签名不存在，请确认系统安装的正确性");
		}

		String paramsString = ParameterCodec.parameterSerializable(request.getParameterMap());
		String userID = UserHolder.getUser().getEntityID();
		// The digest input order must match the check in RemoteModuleCallHandler: parameters,
		// signature bytes as a string, user id, context path.
		String sign = signature(paramsString+new String(signature)+userID+request.getContextPath());
		return sign+"$"+userID+"$"+request.getContextPath();
	}
	
	/**
	 * Only presence and field count are checked here; no signature is verified.
	 */
	public static boolean checkHeaderValue(HttpServletRequest request){
		String header = request.getHeader("GTiles-Remote-Call");
		String[] headValues;
		
		if(header == null){
			return false;
		}else{
			headValues = header.split("[$]", -1);//保留末尾的空字段（根上下文路径）
			if(headValues.length != HeaderInfoName.length()){
				return false;
			}
			
			return true;
		}
		
	}
	
	public static String signature(String str){
		return DigestUtils.md5Hex(str);
	}
}
