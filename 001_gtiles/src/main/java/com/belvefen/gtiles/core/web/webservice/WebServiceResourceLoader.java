/*
 * Scans the classpath once after construction for concrete classes carrying @WebService, and
 * records one ServiceState per class in WebServiceContext. Class files are read as metadata, so
 * their annotations are inspected without loading the classes. For each match it takes the service
 * name, the optional WebServiceExplain label and whether its @HandlerChain file is the
 * authentication chain. It then builds a WSDL URL from the host, port and base path in the config
 * bundle. Packages must be set through setPackagesToScan before the @PostConstruct callback runs.
 */
package com.belvefen.gtiles.core.web.webservice;

import com.belvefen.gtiles.core.web.webservice.annotation.WebServiceExplain;
import com.belvefen.gtiles.core.web.webservice.authenticator.AuthServerHandler;
import com.belvefen.gtiles.core.web.webservice.service.impl.WebServiceContext;

import java.io.IOException;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.annotation.PostConstruct;
import javax.jws.HandlerChain;
import javax.jws.WebService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

public class WebServiceResourceLoader {

    /**
     * Loaded when the loader is constructed; if the config bundle is missing, construction fails
     * with MissingResourceException.
     */
    private ResourceBundle resourceBundle = ResourceBundle.getBundle("config");

    /**
     * Appended to each package path so that it matches every class file beneath the package, at
     * any depth.
     */
    private String RESOURCE_PATTERN = "/**/*.class";

    private String[] packagesToScan;

    private final Log logger = LogFactory.getLog(getClass());

    /**
     * Spring calls this after property injection, so packagesToScan already holds any configured
     * value when the scan starts.
     */
    @PostConstruct
    public void initWebServiceResource() {
        ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
        // With no packages configured, the whole com.belvefen tree is scanned.
        if (packagesToScan == null) {
            packagesToScan = new String[]{"com.belvefen"};
        }
        for (String pkg : packagesToScan) {
            String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
                    + ClassUtils.convertClassNameToResourcePath(pkg) + RESOURCE_PATTERN;
            Resource[] resources = null;
            try {
                resources = resourcePatternResolver.getResources(pattern);
            } catch (IOException e) {
                e.printStackTrace();
                // Any I/O failure while listing or reading class files aborts initialization of
                // this bean with a RuntimeException.
                throw new RuntimeException(e);
            }
            // A caching factory lets the resources of one package share parsed metadata.
            MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(
                    resourcePatternResolver);
            for (Resource resource : resources) {
                MetadataReader metadataReader = null;
                try {
                    metadataReader = metadataReaderFactory.getMetadataReader(resource);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                if (resource.isReadable()) {
                    ClassMetadata classMetadata = metadataReader.getClassMetadata();
                    // Abstract classes and interfaces are skipped; only concrete classes reach
                    // process.
                    if (!classMetadata.isAbstract() && !classMetadata.isInterface()) {
                        process(metadataReader);
                    }
                }
            }
        }
        logger.info("启用了WebService组件，目前系统中的WebService服务数量：" + WebServiceContext.getServiceSize());
    }

    private void process(MetadataReader metadataReader) {
        AnnotationMetadata annotationMetadata = metadataReader.getAnnotationMetadata();
        Map<String, Object> webServiceAttributes = annotationMetadata.getAnnotationAttributes(
                WebService.class.getName());
        // Classes without @WebService yield null attributes and are ignored.
        if (webServiceAttributes != null) {
            ServiceState serviceState = new ServiceState();
            serviceState.setServiceName((String) webServiceAttributes.get("serviceName"));
            Map<String, Object> explainAttributes = annotationMetadata.getAnnotationAttributes(
                    WebServiceExplain.class.getName());
            if (explainAttributes != null) {
                serviceState.setServiceExplain((String) explainAttributes.get("name"));
            }
            //判断此webservice类是否需要认证，在javax.jws.HandlerChain中获得配置
            Map<String, Object> handlerChainAttributes = annotationMetadata.getAnnotationAttributes(
                    HandlerChain.class.getName());
            // Authentication is flagged only when the file attribute exactly equals the chain path
            // constant; any other handler file leaves needAuth false.
            if (handlerChainAttributes != null
                    && AuthServerHandler.AUTHENTICATION_HANDLER_CHAIN.equals(handlerChainAttributes.get("file"))) {
                serviceState.setNeedAuth(true);
            }
            // These defaults apply when a config key is absent; each key is looked up separately
            // for every service found.
            String hostname = "127.0.0.1";
            int serverPort = 8317;
            String basePath = "/";
            try {
                hostname = String.valueOf(resourceBundle.getObject("webService-serverHostname"));
            } catch (MissingResourceException e) {
            }
            try {
                // A port value that is not numeric throws NumberFormatException, which is not
                // caught here.
                serverPort = Integer.parseInt(resourceBundle.getObject("webService-serverPort").toString());
            } catch (MissingResourceException e) {
            }
            try {
                basePath = String.valueOf(resourceBundle.getObject("webService-serverBasePath"));
                // The base path is normalized to start and end with a slash; for example, ws
                // becomes /ws/.
                basePath = basePath.startsWith("/") ? basePath : "/" + basePath;
                basePath = basePath.endsWith("/") ? basePath : basePath + "/";
            } catch (MissingResourceException e) {
            }
            // With the defaults and service name TestService, the URL ends in
            // :8317/TestService?wsdl.
            serviceState.setServiceUrl(
                    "http://" + hostname + ":" + serverPort + basePath + serviceState.getServiceName() + "?wsdl");
            WebServiceContext.addServiceState(serviceState);
        }
    }

    public void setPackagesToScan(String[] packagesToScan) {
        this.packagesToScan = packagesToScan;
    }

}
