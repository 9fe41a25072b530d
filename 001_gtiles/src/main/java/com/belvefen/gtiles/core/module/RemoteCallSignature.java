/*
 * Holds the bytes that ModuleContext stores for each remote host through addRemoteSignature.
 */
package com.belvefen.gtiles.core.module;

/**
 * 远程实例的安装签名
 */
public class RemoteCallSignature {

	private final byte[] signature;

	public RemoteCallSignature(byte[] signature) {
		this.signature = signature;
	}

	public byte[] getSignature() {
		return signature;
	}
}
