/*
 * A user whose role names CustomAuthenticationProvider adds as granted authorities.
 */
package com.belvefen.gtiles.core.security;

import com.belvefen.gtiles.api.IUser;

/**
 * 可认证的
 */
public interface IAuthenticatedUser extends IUser {

	String[] getUserRoles();
}
