/*
 * Encodes a password as its 32-character lowercase hexadecimal MD5 digest using Commons Codec.
 */
package com.belvefen.gtiles.core.security.impl;

import com.belvefen.gtiles.core.security.ITextEncoder;

import org.apache.commons.codec.digest.DigestUtils;

public class PasswordEncoder implements ITextEncoder{

	@Override
	public String encode(String password) {
		return DigestUtils.md5Hex(password);
	}

}
