/*
 * Holds a process-wide registry of protected resources and their operation arrays in two static
 * maps keyed by resource code. addResource fills both maps together, the lookups read them, and
 * clear empties both.
 */
package com.belvefen.gtiles.core.module.protectedoperate;

import java.util.HashMap;
import java.util.Map;

/**
 * 受保护资源上下文
 */
public abstract class ProtectedResourceContext {

	private static Map<String,ProtectedResource> resources = new HashMap<String,ProtectedResource>();
	private static Map<String,ProtectedOperate[]> resourceOperations = new HashMap<String,ProtectedOperate[]>();
	/**
	 * The first resource under a code wins; a duplicate code returns false and changes neither
	 * map.
	 */
	public static boolean addResource(ProtectedResource baseResource){
		if(resources.containsKey(baseResource.getCode())){
			return false;
		}else{
			resources.put(baseResource.getCode(), baseResource);
			resourceOperations.put(baseResource.getCode(), baseResource.getOperations());
			return true;
		}
	}

	/**
	 * 获取保护资源
	 * @param code
	 * @return
	 */
	public static ProtectedResource getModuleResource(String code) {
		return resources.get(code);
	}
	
	/**
	 * 获取保护资源下的操作
	 * @param code 资源代码
	 * @return
	 */
	public static ProtectedOperate[] getModuleOperation(String code) {
		// An unknown code gives an empty array, not null.
		ProtectedOperate[] protectedOperates = resourceOperations.get(code);
		if(protectedOperates == null){
			protectedOperates = new ProtectedOperate[0];
		}
		return protectedOperates;
	}

	/**
	 * 获取保护资源下的具体操作
	 * @param resourceCode 资源代码
	 * @param operationCode 操作代码
	 * @return
	 */
	public static ProtectedOperate getModuleOperation(String resourceCode,String operationCode){
		// Returns the first operation whose code equals operationCode, or null if none matches; a
		// null operationCode throws NullPointerException.
		ProtectedOperate[] operates = getModuleOperation(resourceCode);
		for(int i = 0; i < operates.length;i++){
			if(operationCode.equals(operates[i].getCode())){
				return operates[i];
			}
		}
		return null;
	}
	
	/**
	 * Returns the live map, so changes made through it alter the registry itself.
	 */
	public static Map<String,ProtectedResource> getAllResources(){
		return resources;
	}
	public static Map<String,ProtectedOperate[]> getAllOperations(){
		return resourceOperations;
	}
	/**
	 * 清空模块数据信息
	 */
	public static void clear() {
		resources.clear();
		resourceOperations.clear();
	}
}
