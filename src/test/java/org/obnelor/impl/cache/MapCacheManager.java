/*
 * Holds one cache per name in a concurrent map. getCache only looks a name up and returns null for
 * a name never created. getOrCreateCache builds an in-memory cache on first use and returns that
 * same cache afterwards, cast unchecked to the caller's key and value types.
 */
package org.obnelor.impl.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obnelor.core.cache.Cache;
import org.obnelor.core.cache.CacheManager;

/**
 * The cache manager a caller hands in to the tests: values kept in a map per cache name.
 */
public class MapCacheManager implements CacheManager {

	private final Map<String, Cache<Object, Object>> caches = new ConcurrentHashMap<>();

	@Override
	@SuppressWarnings("unchecked")
	public <K, V> Cache<K, V> getCache(String name) {
		return (Cache<K, V>)caches.get(name);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <K, V> Cache<K, V> getOrCreateCache(String name) {
		// computeIfAbsent creates at most one cache per name, even when two threads ask for the
		// same name at once.
		return (Cache<K, V>)caches.computeIfAbsent(name, key -> new Cache<Object, Object>() {

			private final Map<Object, Object> entries = new ConcurrentHashMap<>();

			public Object get(Object entryKey) {
				return entries.get(entryKey);
			}

			public void put(Object entryKey, Object value, long timeToLive) {
				entries.put(entryKey, value);
			}

			public void remove(Object entryKey) {
				entries.remove(entryKey);
			}

			public void clear() {
				entries.clear();
			}
		});
	}
}
