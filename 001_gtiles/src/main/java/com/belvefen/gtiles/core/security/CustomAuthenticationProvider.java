/*
 * Authenticates a username/password token by delegating to a pluggable IAuthenticateAction. On
 * success it builds an authenticated token whose principal is the returned user and whose
 * authorities are IS_AUTHENTICATED_ANONYMOUSLY plus the user's roles. The token's details come
 * from IAuthenticateDetails when one is set. Both collaborators are injected through setters, and
 * authenticateAction must be set before authenticate runs.
 */
package com.belvefen.gtiles.core.security;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Component;

/**
 * 自定义认证
 */
@Component("authenticationProvider")
public class CustomAuthenticationProvider implements AuthenticationProvider {
	private IAuthenticateAction authenticateAction;
	private IAuthenticateDetails authenticateDetails;
	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// Principal and credentials must be Strings, or these casts throw ClassCastException.
		String loginName = (String) authentication.getPrincipal();
		String password = (String) authentication.getCredentials();
		IAuthenticatedUser authenticatedUser = authenticateAction.doAuthenticate(loginName, password);
		
		if (authenticatedUser == null) {
			// A null user means the login failed; the exception message carries the login name.
			throw new BadCredentialsException("authenticate fail:" + loginName);
		}else{
			List<GrantedAuthority> grantedAuths = new ArrayList<GrantedAuthority>();
			// Roles are appended after this fixed entry: roles ["ROLE_ADMIN"] give
			// [IS_AUTHENTICATED_ANONYMOUSLY, ROLE_ADMIN], and null roles leave only the first
			// entry.
			grantedAuths.add(new SimpleGrantedAuthority("IS_AUTHENTICATED_ANONYMOUSLY"));
			String[] userRoles = authenticatedUser.getUserRoles();
			if(userRoles != null){
				for(String role : userRoles){
					grantedAuths.add(new SimpleGrantedAuthority(role));
				}
			}
			loginName = authenticatedUser.getLoginName() == null ? loginName : authenticatedUser.getLoginName();
			
			// The three-argument constructor marks the token as authenticated, with the user
			// object as its principal.
			UsernamePasswordAuthenticationToken authenticationToken = new UsernamePasswordAuthenticationToken(authenticatedUser, password, grantedAuths);
			// With an IAuthenticateDetails set, the details are the AuthorizedDetails that
			// CustomAccessDecisionManager reads; without one, the user object itself becomes the
			// details.
			if(authenticateDetails != null){
				Object details = authenticateDetails.doDetails(authenticatedUser);
				authenticationToken.setDetails(details);
			}else{
				authenticationToken.setDetails(authenticatedUser);
			}
			
			return authenticationToken;
		}
	}

	@Override
	public boolean supports(Class<?> authentication) {
		// Accepts UsernamePasswordAuthenticationToken and its subclasses only.
		return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
	}

	public IAuthenticateAction getAuthenticateAction() {
		return authenticateAction;
	}

	public void setAuthenticateAction(IAuthenticateAction authenticateAction) {
		this.authenticateAction = authenticateAction;
	}

	public IAuthenticateDetails getAuthenticateDetails() {
		return authenticateDetails;
	}

	public void setAuthenticateDetails(IAuthenticateDetails authenticateDetails) {
		this.authenticateDetails = authenticateDetails;
	}
}
