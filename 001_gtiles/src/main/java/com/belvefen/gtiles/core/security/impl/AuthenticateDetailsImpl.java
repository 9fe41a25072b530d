/*
 * Builds authorization details for an authenticated user that grant no resources, whatever the
 * user.
 */
package com.belvefen.gtiles.core.security.impl;

import com.belvefen.gtiles.core.security.AuthorizedDetails;
import com.belvefen.gtiles.core.security.IAuthenticateDetails;
import com.belvefen.gtiles.core.security.IAuthenticatedUser;

import java.util.ArrayList;

/**
 * 认证详细实现，只是生成一个空的资源列表，给AccessDecisionAction使用。
 */
public class AuthenticateDetailsImpl implements IAuthenticateDetails{

	@Override
	public AuthorizedDetails doDetails(IAuthenticatedUser user) {
		AuthorizedDetails authorizedDetails = new AuthorizedDetails();
		// An empty list rather than null lets DefaultAccessDecisionActionImpl iterate it directly
		// and fall through to its protected-URL check.
		authorizedDetails.setUserResources(new ArrayList<>());
		return authorizedDetails;
	}

}
