/*
 * Plain bean for JSON responses. success defaults to false, so a result counts as successful only
 * after setSuccess(true), and the data constructor leaves message null.
 */
package com.belvefen.gtiles.core.web.json;

/**
 * JSON响应的统一封装：{"success":…,"message":…,"data":…}
 */
public class JsonObject {

	private boolean success;

	private String message;

	private Object data;

	public JsonObject() {
	}

	public JsonObject(Object data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
