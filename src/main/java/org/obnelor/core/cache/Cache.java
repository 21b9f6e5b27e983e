package org.obnelor.core.cache;

/**
 * A named cache. A time to live of 0 or less keeps the entry without expiry.
 */
public interface Cache<K, V> {

	/**
	 * The no-op cache returns null for every key, so callers must treat null as a miss.
	 */
	V get(K key);

	void put(K key, V value, long timeToLive);

	void remove(K key);

	void clear();
}
