/*
 * FreeMarker directive that renders a paging bar for a Query. It builds localized record and page
 * messages and works out which of the four buttons are disabled. Without a body, it fills a
 * line-based template resource by replacing {name} placeholders; with a body, it sets the values
 * as template variables instead. The template stream is opened before the query is checked and
 * closed afterwards.
 */
package com.belvefen.gtiles.core.web.freemarker.model;

import com.belvefen.gtiles.core.Keys;
import com.belvefen.gtiles.core.service.Query;
import com.belvefen.gtiles.core.web.interceptor.handler.impl.LocaleChangeHandler;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;

import org.springframework.util.ClassUtils;
import org.springframework.util.PropertyPlaceholderHelper;

public class PagingBarTemplateModel implements TemplateDirectiveModel{

	private DefaultObjectWrapper objectWrapper = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_23).build();

	/**
	 * Placeholders are written as {key}, for example {recordMsg} or {next.disabled}, and are
	 * looked up in the Properties built in execute.
	 */
	private PropertyPlaceholderHelper placeholderHelper = new PropertyPlaceholderHelper("{", "}");
	
	@Override
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {

		Object queryName = params.get("query");
		Object template = params.get("template");
		Object buttonDisabledStyle = params.get("buttonDisabledStyle");
		
		// This value goes into the *.disabled placeholders of an unusable button, while an enabled
		// button gets an empty string.
		if(buttonDisabledStyle == null){
			buttonDisabledStyle = "disabled";
		}else{
			buttonDisabledStyle = objectWrapper.unwrap((TemplateModel)buttonDisabledStyle);
		}
		
		InputStream templateContent = null;
		// Without a template parameter, default.template is loaded from this class's package on
		// the classpath.
		if(template == null){
			//默认模板
			String defaultTemplate = "/" + ClassUtils.convertClassNameToResourcePath(getClass().getPackage().getName()) + "/default.template";
			templateContent = Keys.class.getResourceAsStream(defaultTemplate);
		}else{
			templateContent = Keys.class.getResourceAsStream((String)objectWrapper.unwrap((TemplateModel)template));
		}
		
		// Here query holds the Query object itself; any other value writes nothing.
		Object queryTemplate = objectWrapper.unwrap((TemplateModel)queryName);
		
		Writer out = env.getOut();
		if(queryTemplate instanceof Query){
			Query query = (Query)queryTemplate;
			
			// Last record on the page, capped at the total. For example, firstResult 20, pageSize
			// 10 and count 25 give 30, which is capped to 25, so the record message gets 21, 25,
			// 25.
			long currentRecord = query.getFirstResult() + query.getPageSize();
			if(currentRecord > query.getCount()){
				currentRecord = query.getCount();
			}
			// The record pattern receives the first record, the last record and the total as
			// arguments 0 to 2, and the page pattern receives the current and max page.
			String recordMessage = LocaleChangeHandler.MessagesHolder.getMessage("message_pagingBar_record");
			String recordStr = MessageFormat.format(recordMessage, query.getFirstResult() + 1, currentRecord, query.getCount());
			
			String pageMessage = LocaleChangeHandler.MessagesHolder.getMessage("message_pagingBar_page");
			String pageStr = MessageFormat.format(pageMessage, query.getCurrentPage(), query.getMaxPage());
			
			Properties properties = new Properties();
			properties.put("recordMsg", recordStr);
			properties.put("pageMsg", pageStr);
			
			properties.put("next.disabled", buttonEnable(PagingButton.NEXT, query) ? "" : buttonDisabledStyle);
			properties.put("last.disabled", buttonEnable(PagingButton.LAST, query) ? "" : buttonDisabledStyle);
			properties.put("previous.disabled", buttonEnable(PagingButton.PREVIOUS, query) ? "" : buttonDisabledStyle);
			properties.put("first.disabled", buttonEnable(PagingButton.FIRST, query) ? "" : buttonDisabledStyle);
			
			properties.put("next.label", LocaleChangeHandler.MessagesHolder.getMessage("paging_next"));
			properties.put("last.label", LocaleChangeHandler.MessagesHolder.getMessage("paging_last"));
			properties.put("previous.label", LocaleChangeHandler.MessagesHolder.getMessage("paging_previous"));
			properties.put("first.label", LocaleChangeHandler.MessagesHolder.getMessage("paging_first"));
			
			// Lines are written without separators because readLine strips them.
			if(body == null){
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(templateContent));
				String line = null;
				while((line = bufferedReader.readLine()) != null){
					out.write(placeholderHelper.replacePlaceholders(line, properties));
				}
			}else{
				// The body variables carry the messages and the four disabled values but not the
				// labels.
				env.setVariable("recordMsg", objectWrapper.wrap(recordStr));
				env.setVariable("pageMsg", objectWrapper.wrap(pageStr));
				
				env.setVariable("next.disabled", objectWrapper.wrap(properties.get("next.disabled")));
				env.setVariable("last.disabled", objectWrapper.wrap(properties.get("last.disabled")));
				env.setVariable("previous.disabled", objectWrapper.wrap(properties.get("previous.disabled")));
				env.setVariable("first.disabled", objectWrapper.wrap(properties.get("first.disabled")));
			}
		}
		if(templateContent != null){
			templateContent.close();
		}
	}
	
	/**
	 * NEXT and LAST are enabled only while the current page is below the max page, and FIRST and
	 * PREVIOUS only while it is above the min page. For example, page 1 of 3 with min page 1
	 * enables NEXT and LAST and disables FIRST and PREVIOUS.
	 */
	private boolean buttonEnable(PagingButton button, Query query){
		if(query.getCurrentPage() < query.getMaxPage()){
			if(button == PagingButton.NEXT || button == PagingButton.LAST){
				return true;
			}
		}else{
			if(button == PagingButton.NEXT || button == PagingButton.LAST){
				return false;
			}
		}
		
		if(query.getCurrentPage() > query.getMinPage()){
			if(button == PagingButton.FIRST || button == PagingButton.PREVIOUS){
				return true;
			}
		}else{
			if(button == PagingButton.FIRST || button == PagingButton.PREVIOUS){
				return false;
			}
		}
		return true;
	}
	
	public enum PagingButton{
		NEXT, PREVIOUS, FIRST, LAST;
	}
}
