/*
 * Base class whose subclasses supply name and checkStatus.
 */
package com.belvefen.gtiles.core.module;

/**
 * 本地模块的基类，LocalModuleLoader会自动在Classpath中搜索其子类
 */
public abstract class LocalModuleAdapter implements LocalModule {

	private static final long serialVersionUID = 2906157394472306432L;
}
