/*
 * Sample SOAP endpoint published as TestService with two greeting operations. Its @HandlerChain
 * file is exactly the authentication chain path, so the classpath scan marks it as requiring
 * credentials.
 */
package com.belvefen.gtiles.core.web.webservice;

import com.belvefen.gtiles.core.web.webservice.annotation.WebServiceExplain;

import javax.jws.HandlerChain;
import javax.jws.WebMethod;
import javax.jws.WebService;

import org.springframework.stereotype.Component;

/**
 * TestWebService 注册为spring组件，如果实现了@annotation.WebService注解，则会被自动注册到服务列表中。
 * 如果不希望该服务需要授权，那么就<b style='color:red'>不</b>需要使用Annotation：HandlerChain加载授权配置。加载了授权配置的服务，客户端不能直接访问，需要设置授权认证。
 */
@Component
@WebService(serviceName = "TestService")
@WebServiceExplain(name = "测试WebService")
@HandlerChain(file="/com/belvefen/gtiles/core/web/webservice/authenticator/auth-handler-chain.xml")
public class TestWebService {

    @WebMethod
    public String test() {
        return "Hello world";
    }

    @WebMethod
    public String test2(String name, Integer age) {
        // For example, name Tom and age 3 return "Hello Tom, and you are 3 old?"; a null argument
        // appears as the text null.
        return "Hello " + name + ", and you are " + age + " old?";
    }
}
