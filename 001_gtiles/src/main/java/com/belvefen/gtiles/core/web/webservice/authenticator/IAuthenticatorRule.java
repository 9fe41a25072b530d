package com.belvefen.gtiles.core.web.webservice.authenticator;

/**
 * Decides whether the credentials in the SOAP header are accepted.
 */
public interface IAuthenticatorRule {

    /**
     * 创建用户认证，判断 WebService 是否有授权访问权限
     * @param user
     * @return
     */
    public boolean doAuthentication(SOAPUser user);

}
