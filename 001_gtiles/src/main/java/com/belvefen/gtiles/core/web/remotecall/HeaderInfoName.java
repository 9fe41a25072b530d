/*
 * Fields of the remote-call header; declaration order fixes each field's position in the header.
 */
package com.belvefen.gtiles.core.web.remotecall;

public enum HeaderInfoName{

	SIGN,USERID,CONTEXT_NAME;

	public static int length(){
		return values().length;
	}
}
