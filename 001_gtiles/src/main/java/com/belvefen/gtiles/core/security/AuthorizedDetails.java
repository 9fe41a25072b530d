/*
 * Carries extra per-user authorization data: a resource list, role names and a name-keyed map of
 * custom values. IAuthenticateDetails.doDetails returns it, and CustomAccessDecisionManager reads
 * it from the authentication and passes it to each IAccessDecisionAction.
 */
package com.belvefen.gtiles.core.security;

import com.belvefen.gtiles.api.IResource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 认证后用户的详细信息：额外的角色资源信息
 */
public class AuthorizedDetails implements Serializable{
	private static final long serialVersionUID = -8415596530139227441L;

	/**
	 * Null until set; the setters store the caller's list reference itself.
	 */
	private List<IResource> userResources;
	private List<String> userRoles;

	/**
	 * Created with the object, so put, remove and clear never meet a null map; values enter only
	 * as Strings through putCustomDetails.
	 */
	private Map<String, Object> customDetails = new HashMap<String, Object>();

	public List<IResource> getUserResources() {
		return userResources;
	}
	
	public void setUserResources(List<IResource> userResources) {
		this.userResources = userResources;
	}
	
	public List<String> getUserRoles() {
		return userRoles;
	}
	
	public void setUserRoles(List<String> userRoles) {
		this.userRoles = userRoles;
	}

    /**
     * 添加自定义Details属性<br>
     *     如果重复，后者覆盖前者
     * @param name
     * @param object 自定义数据
     */
	public void putCustomDetails(String name, String object) {
		this.customDetails.put(name, object);
	}
	
	public void removeCustomDetails(String name) {
		this.customDetails.remove(name);
	}
	public void clearCustomDetails() {
		this.customDetails.clear();
	}

}
