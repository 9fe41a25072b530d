package com.belvefen.gtiles.core.cache;

import java.util.Date;

/**
 * Key-value cache whose entries may expire at a fixed time, after a timeout, or never.
 */
public interface GTilesCache {

	/**
	 * 向缓存中放入对象，并且该对象不会失效
	 * @param key
	 * @param obj
	 */
	public void put(String key, Object obj);
	
	/**
	 * 向缓存中放入对象，并且该对象在time时刻之后失效
	 * @param key
	 * @param obj
	 * @param time
	 */
	public void put(String key, Object obj, Date time);
	
	/**
	 * 向缓存中放入对象，并且该对象在timeout毫秒后失效
	 * @param key
	 * @param obj
	 * @param timeout
	 */
	public void put(String key, Object obj, long timeout);
	
	/**
	 * 获取与key对应的对象，若未找到，将返回null
	 * @param key
	 * @return
	 */
	public Object get(String key);
	
	/**
	 * 从缓存中删除key对应的对象
	 * @param key
	 */
	public void remove(String key);
	
	/**
	 * 清空缓存
	 */
	public void clear();
	
	/**
	 * 获取当前缓存有效对象的数量
	 * @return
	 */
	public int size();
	
	/**
	 * 手动清理失效对象。
	 */
	public void clearExpired();
	
	/**
	 * 判断当前缓存中是否存在key对应的对象，若对象已失效，将返冋false。
	 * @param key
	 * @return
	 */
	public boolean exist(String key);
}
