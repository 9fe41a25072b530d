/*
 * Inbound SOAP handler that authenticates each request to services whose @HandlerChain names its
 * chain file. It reads the credentials with AuthMessageUtils.readAuthMessage. It then checks them
 * with the Spring bean named AuthenticatorRule, or with SimpleAuthenticatorRule when no such bean
 * is defined. Outgoing responses are not checked.
 */
package com.belvefen.gtiles.core.web.webservice.authenticator;

import com.belvefen.gtiles.utils.SpringBeanUtils;

import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * 使用该拦截器，需要在服务端配置涉及到登录认证的webservice服务类上涉及拦截器：@HandlerChain(file=AUTHENTICATION_HANDLER_CHAIN)
 * 不做特殊配置，可以使用默认的SimpleAuthenticatorRule，该对象是IAuthenticatorRule的一个默认实现方式。
 * 如需使用自己的认证方式，可以在spring中配置id为AuthenticatorRule的Bean。<br/>
 *
 * 服务端配置文件：auth-handler-chain.xml
 * <pre>
 &lt;?xml version="1.0" encoding="UTF-8" standalone="yes" ?&gt;
 &lt;handler-chains xmlns="http://java.sun.com/xml/ns/javaee" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:schemaLocation="http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/jaxws-handler-config.xsd" &gt;
 &lt;handler-chain&gt;
 &lt;protocol-bindings&gt;##SOAP11_HTTP&lt;/protocol-bindings&gt;
 &lt;handler&gt;
 &lt;handler-name&gt;server&lt;/handler-name&gt;
 &lt;handler-class&gt;com.belvefen.gtiles.core.web.webservice.authenticator.AuthServerHandler&lt;/handler-class&gt;
 &lt;/handler&gt;
 &lt;/handler-chain&gt;
 &lt;/handler-chains&gt;
 </pre>
 */
public class AuthServerHandler implements SOAPHandler<SOAPMessageContext> {

    public static final String AUTHENTICATION_HANDLER_CHAIN = "/com/belvefen/gtiles/core/web/webservice/authenticator/auth-handler-chain.xml";

    @Override
    public void close(MessageContext context) {
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        System.out.println(
                "*************** !!AuthServerHandler Exception!! Please contact ChenDW ****************");
        return false;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        Boolean isOutbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
        if (!isOutbound) {//只对请求数据报进行处理
            SOAPMessage soapMsg = context.getMessage();

            try {
                // A missing or incomplete header raises a RuntimeException here; it is not caught
                // below and propagates unchanged.
                SOAPUser user = AuthMessageUtils.readAuthMessage(soapMsg);
                IAuthenticatorRule authenticatorRule = null;
                // The rule is looked up on every request, and a new fallback instance is created
                // each time no bean exists.
                try {
                    authenticatorRule = (IAuthenticatorRule) SpringBeanUtils
                            .getBean("AuthenticatorRule");
                } catch (NoSuchBeanDefinitionException e) {
                    authenticatorRule = new SimpleAuthenticatorRule();
                }

                boolean authResult = authenticatorRule.doAuthentication(user);
                // A rejected user throws instead of returning false, so the failure carries a
                // message; as a result, authResult is always true when it is returned.
                if (!authResult) {
                    throw new RuntimeException(
                            "WebService访问认证失败，服务端与客户端的用户账户不匹配。");
                }
                return authResult;
            } catch (SOAPException e) {
                throw new RuntimeException("WebService服务接口认证失败，请检查服务端和客户端认证用户信息的一致性。", e);
            }
        }
        return false;
    }

    @Override
    public Set<QName> getHeaders() {
        return null;
    }

}
