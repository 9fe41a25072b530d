/*
 * Per-request check that AccessAuthenticator consults; returning true admits the exchange even
 * from an unlisted host.
 */
package com.belvefen.gtiles.core.web.webservice.authenticator;

import com.sun.net.httpserver.HttpExchange;

public interface IAccessRule {

    /**
     * 创建请求，确定是否有请求权限
     * @param httpExchange
     * @return
     */
    public boolean canAccess(HttpExchange httpExchange);

}
