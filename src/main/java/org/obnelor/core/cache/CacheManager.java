package org.obnelor.core.cache;

/**
 * Hands out caches by name: getCache only those that exist, getOrCreateCache any.
 */
public interface CacheManager {

	<K, V> Cache<K, V> getCache(String name);

	<K, V> Cache<K, V> getOrCreateCache(String name);
}
