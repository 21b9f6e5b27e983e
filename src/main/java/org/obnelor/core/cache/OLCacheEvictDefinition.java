package org.obnelor.core.cache;

/**
 * What a call evicts: its own entry or all entries of a cache (null for the default one).
 */
public class OLCacheEvictDefinition {

	private final String cacheName;
	/**
	 * Boxed, so it may be null; unboxing a null throws NullPointerException.
	 */
	private final Boolean allEntries;

	public OLCacheEvictDefinition(String cacheName, Boolean allEntries) {
		this.cacheName = cacheName;
		this.allEntries = allEntries;
	}

	public String getCacheName() {
		return cacheName;
	}

	public Boolean getAllEntries() {
		return allEntries;
	}
}
