package com.belvefen.gtiles.core.async;

/**
 * 异步任务
 *
 */
public interface IAsyncWork {
	/**
	 * 执行任务
	 */
	public void doWork();
}
