/*
 * Builds protected-resource entries from Spring class metadata and registers them in
 * ProtectedResourceContext. doInitialization reads the class-level Controller, ModuleResource and
 * RequestMapping annotations. getResourceOperations then turns each ModuleOperating method into a
 * ProtectedOperate, and the finished resource goes to addResource. A class that lacks either
 * Controller or ModuleResource registers nothing.
 */
package com.belvefen.gtiles.core.module.protectedoperate;

import com.belvefen.gtiles.core.web.OperatingType;
import com.belvefen.gtiles.core.web.annotation.ModuleOperating;
import com.belvefen.gtiles.core.web.annotation.ModuleResource;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.MethodMetadata;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 受保护资源及其操作的加载类
 */

public class ProtectedResourcesInitialization  implements Serializable  {

	private static final long serialVersionUID = -8440616443810254579L;

	/**
	 * Takes a MetadataReader for one class; each of the three attribute maps is null when that
	 * annotation is absent.
	 */
	public void doInitialization(MetadataReader reader){
		AnnotationMetadata annotationMetadata = reader.getAnnotationMetadata();
		
		Map<String, Object> controllerAttributes = annotationMetadata.getAnnotationAttributes(Controller.class.getName());
		Map<String, Object> resourceAttributes = annotationMetadata.getAnnotationAttributes(ModuleResource.class.getName());
		Map<String, Object> requestMappingAttributes = annotationMetadata.getAnnotationAttributes(RequestMapping.class.getName());
	
		if(resourceAttributes != null && controllerAttributes != null){//当且仅当存在模块资源注解于控制层的情况下，才自动加载资源信息
			ProtectedResource moduleResource = new ProtectedResource();
			moduleResource.setName((String)resourceAttributes.get("name"));
			moduleResource.setVisible((Boolean)resourceAttributes.get("isVisible"));
			moduleResource.setModulePath((String[])resourceAttributes.get("path"));
			
			// An empty ModuleResource code falls back to the Controller value, so code "" with
			// @Controller("userCtrl") gives the resource code "userCtrl".
			String code = (String)resourceAttributes.get("code");
			if(!"".equals(code)){
				moduleResource.setCode(code);
			}else{
				moduleResource.setCode((String)controllerAttributes.get("value"));
			}
			if(requestMappingAttributes != null){
				// Only the first mapping path is kept: {"/a","/b"} gives "/a", and an empty array
				// gives "". Without a class-level RequestMapping the resource path stays unset.
				String[] resourcePath = (String[])requestMappingAttributes.get("value");
				moduleResource.setResourcePath(resourcePath.length > 0 ? resourcePath[0] : "");
			}
			ProtectedOperate[] operations = getResourceOperations(moduleResource, annotationMetadata);//获取资源下的操作
			moduleResource.setOperations(operations);
			// The boolean result is ignored, so a class whose code is already registered is
			// dropped without notice.
			ProtectedResourceContext.addResource(moduleResource);
		}
	}


	private ProtectedOperate[] getResourceOperations(ProtectedResource moduleResource,
			AnnotationMetadata annotationMetadata) {
		Set<MethodMetadata> annotatedMethods = annotationMetadata.getAnnotatedMethods(ModuleOperating.class.getName());
		Iterator<MethodMetadata> moduleOperationMethods = annotatedMethods.iterator();
		// The array is sized to the number of annotated methods and filled in the set's iteration
		// order, one slot per method.
		ProtectedOperate[] moduleOperations = new ProtectedOperate[annotatedMethods.size()];
		int index = 0;
		while(moduleOperationMethods.hasNext()){
			MethodMetadata methodMetadata = moduleOperationMethods.next();
			Map<String, Object> operationAttributes = methodMetadata.getAnnotationAttributes(ModuleOperating.class.getName());
			Map<String, Object> mappingAttributes = methodMetadata.getAnnotationAttributes(RequestMapping.class.getName());				
			moduleOperations[index] = new ProtectedOperate();
			moduleOperations[index].setName((String)operationAttributes.get("name"));
			moduleOperations[index].setType((OperatingType)operationAttributes.get("type"));
			moduleOperations[index].setNeedAuth((Boolean)operationAttributes.get("needAuth"));
			
			String code = (String)operationAttributes.get("code");
			// An empty ModuleOperating code falls back to the Java method name.
			if(!"".equals(code)){
				moduleOperations[index].setCode(code);
			}else{
				moduleOperations[index].setCode(methodMetadata.getMethodName());
			}
			
			if(mappingAttributes != null){//没有请求映射的方法没有操作路径
				String[] operationPath = (String[])mappingAttributes.get("value");
				// Only the method-level path is stored and it is not joined to the resource path:
				// "/open/safetykey" and "/getkey" stay separate.
				moduleOperations[index].setOperationPath(operationPath.length > 0 ? operationPath[0] : "");
			}
			index ++;
		}
		return moduleOperations;
	}
}
