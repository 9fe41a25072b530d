/*
 * FreeMarker directive that exposes one request exception to a template. Parameters are read
 * first: rows caps how many stack frames are copied, and stackVar names the template variable that
 * receives them. With a body, exceptionMessage and stackLength are set and the body renders;
 * without one, the message is written directly. A null exception produces no output and no
 * variables.
 */
package com.belvefen.gtiles.core.web.freemarker.model;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class ExceptionTemplateModel implements TemplateDirectiveModel{

	private Throwable exception;
	
	/**
	 * Stays 0 unless a rows parameter is given; 0 or less means the full stack trace is exposed.
	 */
	private int rows;
	
	private ObjectWrapper objectWrapper = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_23).build();
	
	public ExceptionTemplateModel(Throwable exception){
		this.exception = exception;
	}

	@Override
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		
		processParams(env, params);
		if(exception != null){
			
			env.setVariable("exceptionMessage", objectWrapper.wrap(exception.getMessage()));
			env.setVariable("stackLength", objectWrapper.wrap(exception.getStackTrace().length));
			
			if(body != null){
				body.render(env.getOut());
			}else{
				Writer out = env.getOut();
				// With no body, the raw message is written; a null message writes nothing.
				if(exception.getMessage() != null)
					out.write(exception.getMessage());
			}
		}
	}
	
	private void processParams(Environment env, Map params) throws TemplateException{
		if(params != null){
			Iterator keyIterator = params.keySet().iterator();
			
			if(params.containsKey("rows")){
				// Parsed from the parameter's string form, so a non-numeric value throws
				// NumberFormatException.
				rows = Integer.valueOf(params.get("rows").toString());
			}
			
			while(keyIterator.hasNext()){
				Object key = keyIterator.next();
				
				if(key.equals("stackVar") && exception != null){
					StackTraceElement[] stackTrace = exception.getStackTrace();
					if(rows > 0){
						// For example, rows=5 with a 3-frame trace copies 3 frames, and rows=5
						// with 40 frames copies the first 5.
						int limit = Math.min(rows, stackTrace.length);
						StackTraceElement[] limitStackTrace = new StackTraceElement[limit];
						System.arraycopy(stackTrace, 0, limitStackTrace, 0, limit);
					
						env.setVariable(params.get(key).toString(), objectWrapper.wrap(limitStackTrace));
					}else{
						env.setVariable(params.get(key).toString(), objectWrapper.wrap(stackTrace));
					}
				}
			}
		}
	}

}
