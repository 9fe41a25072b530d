/*
 * PrintStream whose String and Object println calls go to a commons-logging info log; only when
 * info logging is off is the text written to the wrapped stream, ending in CRLF.
 */
package com.belvefen.gtiles.core.web;

import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class LogPrintStream extends PrintStream{
	
	private final Log logger = LogFactory.getLog(getClass());
	
	public LogPrintStream(OutputStream out) {
		super(out);
	}
	
	@Override
	public void println(String s) {
		if(logger.isInfoEnabled()){
			logger.info(s);
		}else{
			super.print(s + "\r\n");
		}
	}
	
	@Override
	public void println(Object obj) {
		if(logger.isInfoEnabled()){
			logger.info(obj);
		}else{
			super.print(obj + "\r\n");
		}
	}

}
