/*
 * Exercises the custom access decision manager through Spring Security FilterInvocations built
 * from mock requests. The constructor maps a default action to "*" and an always-refusing action
 * to "json". The helper user builds an authenticated token, decide runs the manager, and denied
 * expects an AccessDeniedException. The second test first feeds an annotated controller to the
 * protected-resource initialization, so its decisions also depend on module operations.
 */
package com.belvefen.gtiles.core.security;

import com.belvefen.gtiles.core.module.protectedoperate.ProtectedResourcesInitialization;
import com.belvefen.gtiles.core.security.impl.AuthenticateDetailsImpl;
import com.belvefen.gtiles.core.security.impl.AuthenticatedUserImpl;
import com.belvefen.gtiles.core.security.impl.DefaultAccessDecisionActionImpl;
import com.belvefen.gtiles.core.web.annotation.ModuleOperating;
import com.belvefen.gtiles.core.web.annotation.ModuleResource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.core.type.classreading.SimpleMetadataReaderFactory;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.web.FilterInvocation;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public class CustomAccessDecisionManagerTest {

	private final CustomAccessDecisionManager manager = new CustomAccessDecisionManager();

	public CustomAccessDecisionManagerTest() {
		Map<String, IAccessDecisionAction> actions = new HashMap<String, IAccessDecisionAction>();
		actions.put("*", new DefaultAccessDecisionActionImpl());
		// This action refuses every request routed to it, so a .json URL is denied even when the
		// authority matches; that shows the manager picks the action by the URL's ending.
		actions.put("json", (url, details, request, response) -> false);
		manager.setAccessDecisionActionMap(actions);
	}

	/**
	 * Builds a username/password token for one fixed user with the given authorities; its details
	 * come from AuthenticateDetailsImpl for the same user, so the token carries the details object
	 * the framework builds.
	 */
	private static Authentication user(String... authorities) {
		AuthenticatedUserImpl user = new AuthenticatedUserImpl("u1", "ann", "Ann");
		UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(user, "pw",
				AuthorityUtils.createAuthorityList(authorities));
		token.setDetails(new AuthenticateDetailsImpl().doDetails(user));
		return token;
	}

	private void decide(Authentication authentication, String uri, String attribute) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		// A mock request does not derive the servlet path from the URI, and FilterInvocation
		// builds its request URL from the servlet path, so it is set by hand.
		request.setServletPath(uri);
		Collection<ConfigAttribute> attributes = SecurityConfig.createList(attribute);
		manager.decide(authentication, new FilterInvocation(request, new MockHttpServletResponse(), new MockFilterChain()),
				attributes);
	}

	@Test
	public void accessFollowsTheAuthorityAndTheActionOfTheUrlsEnding() {
		decide(new AnonymousAuthenticationToken("key", "anonymousUser", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")),
				"/open/x.do", "ROLE_ANONYMOUS");
		decide(user("ROLE_USER"), "/module/config/main.do", "ROLE_USER");
		// A path with no extension is granted too, so URLs without an ending fall to the default
		// action.
		decide(user("ROLE_USER"), "/module/config/main", "ROLE_USER");
		denied(user("ROLE_USER"), "/module/config/list.json", "ROLE_USER");
		// Same URL as the granted case but with a non-matching authority, so this refusal comes
		// from the authority check, not from the action.
		denied(user("ROLE_OTHER"), "/module/config/main.do", "ROLE_USER");
	}

	/**
	 * edit maps to /demo/edit, view to the bare class path /demo for GET only, and helper is
	 * marked but has no mapping.
	 */
	@Controller("demo.protected")
	@ModuleResource(name = "demo.protected")
	@RequestMapping("/demo")
	public static class ProtectedController {
		@ModuleOperating
		@RequestMapping("/edit")
		public void edit() {
		}

		@ModuleOperating
		@RequestMapping(method = RequestMethod.GET)
		public void view() {
		}

		@ModuleOperating
		public void helper() {
		}
	}

	@Test
	public void operationsOfModuleResourcesNeedTheUsersResource() throws Exception {
		// Reads the controller's class metadata from its class file and hands it to the
		// initialization before any decision is made, so the checks below see its operations.
		new ProtectedResourcesInitialization().doInitialization(
				new SimpleMetadataReaderFactory().getMetadataReader(ProtectedController.class.getName()));
		// A user with the matching role is still refused the marked edit operation.
		denied(user("ROLE_USER"), "/demo/edit.do", "ROLE_USER");
		// The bare class path reaches the GET-only view method, which is refused as well.
		denied(user("ROLE_USER"), "/demo", "ROLE_USER");
		// An unmapped path under the same controller is granted, so only the paths of marked
		// operations are guarded.
		decide(user("ROLE_USER"), "/demo/other.do", "ROLE_USER");
	}

	private void denied(Authentication authentication, String uri, String attribute) {
		try {
			decide(authentication, uri, attribute);
			// AssertionError is not caught by the clause below, so a granted decision fails the
			// test instead of being swallowed.
			throw new AssertionError("access granted to " + uri);
		} catch (AccessDeniedException expected) {
		}
	}
}
