/*
 * Fixed pair of a header-info name and its string value, both set at construction.
 */
package com.belvefen.gtiles.core.web.remotecall;

/**
 * 远程调用标记中的一项
 */
public class HeaderInfo {

	private final HeaderInfoName name;

	private final String value;

	public HeaderInfo(HeaderInfoName name, String value) {
		this.name = name;
		this.value = value;
	}

	public HeaderInfoName getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
