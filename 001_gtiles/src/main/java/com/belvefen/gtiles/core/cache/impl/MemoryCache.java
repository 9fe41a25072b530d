/*
 * Each value is wrapped in an Entry that holds an absolute expiry time in epoch milliseconds. The
 * three put overloads differ only in how that time is set: never, from a given Date, or now plus a
 * relative timeout. Every read checks that time against the current clock when it runs.
 */
package com.belvefen.gtiles.core.cache.impl;

import com.belvefen.gtiles.core.cache.GTilesCache;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 内存缓存，按引用保存对象。失效的对象对get、exist、size不可见，由clearExpired删除。
 */
@Component("gtilesCache")
public class MemoryCache implements GTilesCache {

	private static final long NEVER = Long.MAX_VALUE;

	private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

	@Override
	public void put(String key, Object obj) {
		entries.put(key, new Entry(obj, NEVER));
	}

	@Override
	public void put(String key, Object obj, Date time) {
		entries.put(key, new Entry(obj, time.getTime()));
	}

	@Override
	public void put(String key, Object obj, long timeout) {
		// With a timeout of 0, expireTime is set to now. Because isExpired uses >=, the entry is
		// already gone on the next read. A timeout near Long.MAX_VALUE overflows to a negative
		// instant and has the same result.
		entries.put(key, new Entry(obj, System.currentTimeMillis() + timeout));
	}

	@Override
	public Object get(String key) {
		Entry entry = entries.get(key);
		return entry == null || entry.isExpired() ? null : entry.value;
	}

	@Override
	public void remove(String key) {
		entries.remove(key);
	}

	@Override
	public void clear() {
		entries.clear();
	}

	@Override
	public int size() {
		int size = 0;
		for (Entry entry : entries.values()) {
			if (!entry.isExpired())
				size++;
		}
		return size;
	}

	@Override
	public void clearExpired() {
		entries.values().removeIf(Entry::isExpired);
	}

	@Override
	public boolean exist(String key) {
		Entry entry = entries.get(key);
		return entry != null && !entry.isExpired();
	}

	private static class Entry {
		private final Object value;
		private final long expireTime;

		Entry(Object value, long expireTime) {
			this.value = value;
			this.expireTime = expireTime;
		}

		boolean isExpired() {
			return System.currentTimeMillis() >= expireTime;
		}
	}
}
