/*
 * Holder, with no setters, for the credentials carried in a SOAP authentication header. The client
 * builds it from user name and password. The server reads back all three fields, with the service
 * URL null when the header omits it.
 */
package com.belvefen.gtiles.core.web.webservice.authenticator;

/**
 * SOAPMessage中携带的认证用户
 *
 */
public class SOAPUser {

    private String userName;

    private String password;

    private String serviceUrl;

    public SOAPUser(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public SOAPUser(String userName, String password, String serviceUrl) {
        this.userName = userName;
        this.password = password;
        this.serviceUrl = serviceUrl;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the serviceUrl
     */
    public String getServiceUrl() {
        return serviceUrl;
    }

}
