/*
 * FreeMarker directive that writes the direction to request next for a sort link on one field. The
 * query parameter names a template variable holding a Query. If that field is already sorted, the
 * opposite of its current direction is written, otherwise the default direction is written. A
 * value that is not a Query raises a RuntimeException.
 */
package com.belvefen.gtiles.core.web.freemarker.model;

import com.belvefen.gtiles.core.service.Query;
import com.belvefen.gtiles.core.service.SortField;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * @see 排序组件，用于获取排序的下一排序（升序与降序依次循环）
 * 
 * 可指定属性 fieldName 指定需要获取排序的字段名
 * 可指定属性 default 指定第一次的排序默认方向
 * 可指定属性 reverse 为true时，已排序的字段不输出方向值
 */
public class SortTemplateModel implements TemplateDirectiveModel {
	
	private DefaultObjectWrapper objectWrapper = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_23).build();

	@Override
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		
		Object queryName = params.get("query");
		Object reverse = params.get("reverse");
		Object fieldName = params.get("fieldName");
		Object defaultDirection = params.get("default");
		
		Assert.notNull(queryName);
		Assert.notNull(fieldName);
		
		Writer out = env.getOut();
		
		// Here query is a variable name that is looked up in the environment and unwrapped, not
		// the Query itself.
		TemplateModel variable = env.getVariable((String)objectWrapper.unwrap((TemplateModel)queryName));
		Object unwrappedQuery = objectWrapper.unwrap(variable);
		
		reverse = objectWrapper.unwrap((TemplateModel)reverse);
		
		// Without a default parameter, ASC is written for an unsorted field.
		String defaultDirectionValue = defaultDirection == null ? SortField.SortDirection.ASC.toString() : defaultDirection.toString();
		
		if(unwrappedQuery instanceof Query){
			Query query = (Query)unwrappedQuery;
			SortField[] sortFields = query.getSortFields();
			if(sortFields == null || sortFields.length <= 0){
				out.write(defaultDirectionValue);
				return;
			}
			boolean isSortField = false;
			for(SortField sortField : sortFields){
				if(sortField.getName().equals(fieldName.toString())){
					isSortField = true;
					// With reverse true, an already sorted field writes nothing. Otherwise a field
					// sorted ASC writes DESC, and one sorted DESC writes ASC.
					if(reverse == null || !Boolean.valueOf(reverse.toString())){
						if(sortField.getDirection() == SortField.SortDirection.ASC){
							out.write(SortField.SortDirection.DESC.toString());
						}else{
							out.write(SortField.SortDirection.ASC.toString());
						}
					}
					// Only the first sort field with a matching name is used.
					break;
				}
			}
			
			if(!isSortField){
				out.write(defaultDirectionValue);
			}
			
		}else{
			throw new RuntimeException("query参数必须指定一个com.belvefen.gtiles.core.service.Query对象的子类");
		}
		
	}

}
