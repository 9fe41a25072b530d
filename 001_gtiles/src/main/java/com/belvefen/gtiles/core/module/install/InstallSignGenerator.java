/*
 * Contract for producing the byte sequence stored as a module's install sign.
 */
package com.belvefen.gtiles.core.module.install;

/**
 * 模块安装标识生成器。模块经过安装后将生成一段特殊的字节段落做为该模块的标识。后续对模块的操作将使用该字节段落作为校对
 * 可防止模块被冒名顶替。
 *
 */
public interface InstallSignGenerator {
	public byte[] generate();
}
