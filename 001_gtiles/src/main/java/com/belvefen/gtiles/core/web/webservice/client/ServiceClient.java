/*
 * Builds a JAX-WS Service from a WSDL URL, installs a handler resolver that puts an
 * AuthClientHandler into each handler chain it returns, and then hands out typed ports. The
 * service QName is either supplied by the caller or derived. Its namespace comes from the
 * interface's @WebService targetNamespace, or else from the interface's reversed package name. Its
 * local part comes from the last path segment of the WSDL URL. The resolver is set inside every
 * constructor, so ports obtained later pass through the authentication handler.
 */
package com.belvefen.gtiles.core.web.webservice.client;

import com.belvefen.gtiles.core.web.webservice.authenticator.AuthClientHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.PortInfo;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class ServiceClient<T> extends Service {

    /**
     * 远程调用接口interface
     */
    private Class<T> serviceClass;

    /**
     * The default resolver reads this field each time it builds a chain; the credential
     * constructor does not set it and gives the URL to its own handler directly.
     */
    private URL serviceUrl;

    /**
     * @param wsdlLocation  wsdl file地址
     * @param serviceName   <wsdl:definitions name=""</>
     *                      <service name=""</>
     */
    public ServiceClient(URL wsdlLocation, QName serviceName) {
        // Passing null makes init fall back to a handler built without credentials.
        this(wsdlLocation, serviceName, null);
    }

    /**
     * @param wsdlLocation    wsdl file地址
     * @param serviceName     <wsdl:definitions name=""</>
     *                        <service name=""</>
     * @param handlerResolver 自定义的handlerResolver
     */
    public ServiceClient(URL wsdlLocation, QName serviceName, HandlerResolver handlerResolver) {
        // The super call must come first, so the field and resolver are set only after the Service
        // has been built from the WSDL location.
        super(wsdlLocation, serviceName);
        this.serviceUrl = wsdlLocation;
        init(handlerResolver);
    }

    /**
     * @param wsdlLocation wsdl file地址
     *                     http://host.example/?wsdl、 http://host.example/SignService?wsdl
     *                     http://host.example/reqverify.wsdl
     * @param serviceClass 远程调用接口interface
     */
    public ServiceClient(URL wsdlLocation, Class<T> serviceClass) {
        this(wsdlLocation, serviceClass, null);
    }

    /**
     * @param wsdlLocation    wsdl file地址
     * @param serviceClass    远程调用接口interface
     * @param handlerResolver 自定义的handlerResolver
     */
    public ServiceClient(URL wsdlLocation, Class<T> serviceClass, HandlerResolver handlerResolver) {
        super(wsdlLocation, new QName(getNamespaceByServiceClass(serviceClass), getServiceName(wsdlLocation)));
        this.serviceClass = serviceClass;
        this.serviceUrl = wsdlLocation;
        init(handlerResolver);
    }

    /**
     * @param wsdlLocation wsdl file地址
     *                     http://host.example/?wsdl、 http://host.example/SignService?wsdl
     *                     http://host.example/reqverify.wsdl
     * @param serviceClass 远程调用接口interface
     * @param userName     basic认证的用户名
     * @param password     basic认证的密码
     */
    public ServiceClient(URL wsdlLocation, Class<T> serviceClass, String userName, String password) {
        super(wsdlLocation, new QName(getNamespaceByServiceClass(serviceClass), getServiceName(wsdlLocation)));
        this.serviceClass = serviceClass;
        // Each getHandlerChain call creates a new list and a new AuthClientHandler carrying the
        // captured user name, password and WSDL URL, so chains do not share handler instances.
        init(new HandlerResolver() {
            @Override
            public List<Handler> getHandlerChain(PortInfo portInfo) {
                List<Handler> handlerList = new ArrayList<Handler>();
                AuthClientHandler authClientHandler = new AuthClientHandler(userName, password);
                authClientHandler.setServiceUrl(wsdlLocation);
                handlerList.add(authClientHandler);
                return handlerList;
            }
        });
    }

    private void init(HandlerResolver handlerResolver) {
        // A null resolver is replaced with one that adds an AuthClientHandler built without
        // credentials and pointed at serviceUrl.
        if (handlerResolver == null) {
            handlerResolver = new HandlerResolver() {

                @Override
                public List<Handler> getHandlerChain(PortInfo portInfo) {
                    List<Handler> handlerList = new ArrayList<Handler>();
                    AuthClientHandler authClientHandler = new AuthClientHandler();
                    authClientHandler.setServiceUrl(serviceUrl);
                    handlerList.add(authClientHandler);
                    return handlerList;
                }
            };
        }
        // This runs in every constructor before any getPort call, because a Service applies its
        // resolver to ports created after it is set.
        super.setHandlerResolver(handlerResolver);
    }

    /**
     * 获取WebService服务接口，仅适用由<code>new ServiceClient(URL serviceUrl,Class&lt;T&gt; serviceClass)</code> .
     * 构造的客户端实例
     */
    public T getServicePort() {
        // Only the Class-based constructors set serviceClass, so instances built from the QName
        // constructors end up here.
        if (serviceClass == null) {
            throw new RuntimeException("获取WebService服务接口，无参的getServicePort()方法" +
                    "仅适用由 <code>new ServiceClient(URL serviceUrl,Class&lt;T&gt; serviceClass)</code> " +
                    "构造的客户端实例。可换用getServicePort(Class<T> clazz)方法来代替。");
        }
        return super.getPort(serviceClass);
    }

    /**
     * 获取WebService服务接口
     */
    public T getServicePort(Class<T> clazz) {
        // Works for every constructor, because the port type comes from the argument and not from
        // serviceClass.
        return super.getPort(clazz);
    }

    /**
     * 从WSDL地址获取ServiceName，取最后一个“/”之后的部分并去掉“?wsdl”或“.wsdl”后缀
     * http://host.example/?wsdl   返回 空字符串
     * http://host.example/SignService?wsdl  返回 SignService
     * http://host.example/reqverify.wsdl    返回 reqverify
     */
    public static String getServiceName(URL mappingUrl) {
        // A null URL fails here with IllegalArgumentException and this message.
        Assert.notNull(mappingUrl, "serviceUrl is null or not exist!");
        String url = mappingUrl.toString();
        int lastDelimiter = url.lastIndexOf('/');
        // Starts just past the last slash; a lastIndexOf result of -1 (no slash) or 0 starts at
        // index 0 instead.
        lastDelimiter = lastDelimiter > 0 ? lastDelimiter + 1 : 0;
        // The suffix test ignores case, so ?WSDL also matches, but the substring keeps the
        // original case; both branches drop the five characters of the suffix.
        if (url.toLowerCase().endsWith("?wsdl")) {
            url = url.substring(lastDelimiter, url.length() - 5);
        } else if (url.toLowerCase().endsWith(".wsdl")) {
            url = url.substring(lastDelimiter, url.length() - 5);
        } else {
            // With no recognised suffix the whole last segment is returned, e.g. .../SignService
            // gives SignService.
            url = url.substring(lastDelimiter);
        }
        return url;
    }

    /**
     * 获取WebService接口命名空间
     */
    public static String getNamespaceByServiceClass(Class<?> clazz) {
        // Any class that is not an interface is rejected with a RuntimeException that names it.
        if (!clazz.isInterface())
            throw new RuntimeException("必须为一个接口：" + clazz.getName());
        WebService webService = AnnotationUtils.findAnnotation(clazz, WebService.class);
        // A missing @WebService annotation fails here with IllegalArgumentException.
        Assert.notNull(webService);
        Object nameSpace = AnnotationUtils.getValue(webService, "targetNamespace");
        // A null or empty targetNamespace falls through to the namespace derived from the package.
        if (nameSpace != null && !"".equals(nameSpace))
            return nameSpace.toString();

        String packageName = clazz.getPackage().getName();
        String[] packageParts = packageName.split("[.]");

        String[] reversedPackageParts = new String[packageParts.length];

        for (int i = packageParts.length - 1; i >= 0; i--) {
            reversedPackageParts[packageParts.length - i - 1] = packageParts[i];
        }
        return "http://" + StringUtils.arrayToDelimitedString(reversedPackageParts, ".") + "/";
    }

    public static String getNamespaceByClass(Class<?> clazz) {
        String packageName = clazz.getPackage().getName();
        String[] packageSplit = packageName.split("[.]");
        StringBuilder res = new StringBuilder("http://");
        for (int i = packageSplit.length - 1; i >= 0; i--) {
            res.append(packageSplit[i]);
            if (i > 0) {
                res.append(".");
            }
        }
        if (packageSplit.length > 0) {
            res.append("/");
        }
        return res.toString();
    }
}
