/*
 * Single-method contract that turns a raw password into its encoded text.
 */
package com.belvefen.gtiles.core.security;

/***
 * 自定义密码加密
 */
public interface ITextEncoder {
	public String encode(String rawPass);

}
