/*
 * Both directions build a DES cipher in ECB mode with PKCS5 padding from the UTF-8 bytes of the
 * key string. Encryption emits lowercase hex.
 */
package com.belvefen.gtiles.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * DES加解密，密文为十六进制文本。DES使用密钥的前8个字节，不足8个字节时补0。
 */
public class JsDes {

	/**
	 * 用key加密data，返回十六进制密文
	 */
	public String strEnc(String data, String key) {
		try {
			// Padding rounds up to whole 8-byte blocks. So 5 UTF-8 bytes give 8 cipher bytes (16
			// hex characters), and exactly 8 bytes give 16 cipher bytes.
			return Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("DES加密失败", e);
		}
	}

	/**
	 * 用key解密十六进制密文，无法用该key解密时返回null
	 */
	public String strDec(String text, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Hex.decodeHex(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | DecoderException e) {
			return null;
		}
	}

	private Cipher cipher(int mode, String key) throws GeneralSecurityException {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		// A 3-byte key is extended to 8 bytes. A 10-byte key is kept whole, and DESKeySpec reads
		// only its first 8 bytes.
		DESKeySpec keySpec = new DESKeySpec(Arrays.copyOf(keyBytes, Math.max(8, keyBytes.length)));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return cipher;
	}
}
