package com.belvefen.gtiles.core.web;

/**
 * @see 操作的类型
 */
public enum OperatingType {
	
	/**
	 * 保存
	 */
	Save,
	/**
	 * 移除
	 */
	Delete,
	/**
	 * 更新
	 */
	Update,
	/**
	 * 查询
	 */
	Find,
	/**
	 * 查询列表
	 */
	FindList,	
	/**
	 * 不指定
	 */
	None
}
