/*
 * HTTP server authenticator that admits a request when its remote host matches a configured host
 * list or a pluggable IAccessRule approves it. Every other request gets a 403 answer. The host
 * list and the rule are set through setters; setAuthorizedHost replaces the list with a single
 * entry.
 */
package com.belvefen.gtiles.core.web.webservice.authenticator;

import com.sun.net.httpserver.Authenticator;
import com.sun.net.httpserver.HttpExchange;

import java.net.HttpURLConnection;
import java.net.InetAddress;

public class AccessAuthenticator extends Authenticator {

    private String[] authorizedHosts;

    private IAccessRule accessRule;

    @Override
    public Result authenticate(HttpExchange httpExchange) {
        // With neither check configured, every request is admitted with no principal.
        if (authorizedHosts == null && accessRule == null) {
            return new Success(null);
        }
        InetAddress remoteAddress = httpExchange.getRemoteAddress().getAddress();
        String hostIp = remoteAddress.getHostAddress();
        // Each listed entry is compared with both the IP string and the host name; getHostName may
        // trigger a reverse lookup.
        String hostName = remoteAddress.getHostName();

        boolean success = false;
        if (authorizedHosts != null) {
            for (String authorizedHost : authorizedHosts) {
                if (authorizedHost.equals(hostIp) || authorizedHost
                        .equals(hostName)) {
                    success = true;
                    break;
                }
            }
        }
        // The rule is consulted even after a host match, so canAccess runs on every request while
        // a rule is set.
        if (accessRule != null && accessRule.canAccess(httpExchange)) {
            success = true;
        }
        if (success) {
            return new Success(null);
        }
        return new Failure(HttpURLConnection.HTTP_FORBIDDEN);
    }

    /**
     * @return the authorizedHosts
     */
    public String[] getAuthorizedHosts() {
        return authorizedHosts;
    }

    /**
     * @param authorizedHosts the authorizedHosts to set
     */
    public void setAuthorizedHosts(String[] authorizedHosts) {
        this.authorizedHosts = authorizedHosts;
    }

    /**
     * @param authorizedHost the authorizedHost to set
     */
    public void setAuthorizedHost(String authorizedHost) {
        this.authorizedHosts = new String[]{authorizedHost};
    }

    /**
     * @return the accessRule
     */
    public IAccessRule getAccessRule() {
        return accessRule;
    }

    /**
     * @param accessRule the accessRule to set
     */
    public void setAccessRule(IAccessRule accessRule) {
        this.accessRule = accessRule;
    }

}
