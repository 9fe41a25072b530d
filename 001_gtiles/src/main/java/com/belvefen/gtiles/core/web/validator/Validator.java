/*
 * Contract for a field check that receives the field's name and value, the operation types and the
 * request; false marks the value invalid.
 */
package com.belvefen.gtiles.core.web.validator;

import com.belvefen.gtiles.core.web.OperatingType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 自定义字段验证器
 */
public interface Validator {

	public boolean isValid(String name, String value, OperatingType operatingType, OperatingType[] includes,
			HttpServletRequest request, HttpServletResponse response);
}
