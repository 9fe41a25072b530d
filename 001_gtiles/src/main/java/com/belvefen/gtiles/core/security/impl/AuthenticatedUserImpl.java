/*
 * Fixed identity of a logged-in user (entity id, login name, display name), plus one mutable slot
 * for extra account data.
 */
package com.belvefen.gtiles.core.security.impl;

import com.belvefen.gtiles.core.security.IAuthenticatedUser;

/**
 * 认证通过的用户，没有角色，可携带扩展的账户信息
 */
public class AuthenticatedUserImpl implements IAuthenticatedUser {

	private static final long serialVersionUID = -2310374856128467383L;

	private final String entityID;
	private final String loginName;
	private final String name;
	/**
	 * The only non-final field; it may be replaced at any time after construction.
	 */
	private Object extendAccountInfo;

	public AuthenticatedUserImpl(String entityID, String loginName, String name) {
		this.entityID = entityID;
		this.loginName = loginName;
		this.name = name;
	}

	@Override
	public String getEntityID() {
		return entityID;
	}

	@Override
	public String getLoginName() {
		return loginName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String[] getUserRoles() {
		// Returns null rather than an empty array, so callers must check for null before iterating
		// the roles.
		return null;
	}

	public Object getExtendAccountInfo() {
		return extendAccountInfo;
	}

	public void setExtendAccountInfo(Object extendAccountInfo) {
		this.extendAccountInfo = extendAccountInfo;
	}
}
