/*
 * Outbound SOAP handler that stamps each request with an authentication header through
 * AuthMessageUtils.writeAuthMessage. Credentials come from the constructor or, failing that, are
 * loaded from the config bundle on the first outgoing message and then kept in the fields for
 * later messages. The optional service URL is set through its setter before use.
 */
package com.belvefen.gtiles.core.web.webservice.authenticator;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * 客户端认证拦截器：在发出的SOAP请求头中写入认证用户信息。
 * 未通过构造方法指定用户名和密码时，从config.properties中的ws-client-username和ws-client-password读取。
 */
public class AuthClientHandler implements SOAPHandler<SOAPMessageContext> {
    private ResourceBundle config = ResourceBundle.getBundle("config");

    /**
     * Optional; when non-null it is written as a ServiceUrl header element next to the
     * credentials.
     */
    private URL serviceUrl;

    private String userName;
    private String password;

    public AuthClientHandler() {
    }

    public AuthClientHandler(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext ctx) {
        Boolean isOutbound = (Boolean) ctx.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
        if (isOutbound) {//只对请求包进行处理
            SOAPMessage soapMsg = ctx.getMessage();
            // Config is read only while both fields are null, so a constructor that sets either
            // one skips it. If the username key is absent, the exception leaves both fields null.
            if (userName == null && password == null) {
                try {
                    userName = config.getString("ws-client-username");
                    password = config.getString("ws-client-password");
                } catch (MissingResourceException e) {
                }
            }
            // Both still null means no credentials anywhere, so sending is refused with an
            // exception.
            if (userName == null && password == null) {
                throw new IllegalArgumentException(
                        "WebService访问认证未设置，当前所有WebService请求均会被拦截。需要指定用户名和密码，在config.properties文件中需要定义属性：ws-client-username和ws-client-password，并设置对应的值");
            }
            try {
                AuthMessageUtils.writeAuthMessage(soapMsg, serviceUrl,
                        new SOAPUser(userName, password));
            } catch (SOAPException e) {
                e.printStackTrace();
                // A failure to write the header returns false rather than throwing.
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        System.out.println(
                "*************** !!AuthClientHandler Exception!! Please contact ChenDW ****************");
        return false;
    }

    @Override
    public void close(MessageContext context) {
    }

    @Override
    public Set<QName> getHeaders() {
        return null;
    }

    /**
     * @return the serviceUrl
     */
    public URL getServiceUrl() {
        return serviceUrl;
    }

    /**
     * @param serviceUrl the serviceUrl to set
     */
    public void setServiceUrl(URL serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

}
