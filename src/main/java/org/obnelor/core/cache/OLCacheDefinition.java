package org.obnelor.core.cache;

/**
 * How results are cached: for how long, and in which cache (null for the default one).
 */
public class OLCacheDefinition {

	/**
	 * Boxed, so it may be null; passing a null straight to Cache.put would unbox and throw
	 * NullPointerException.
	 */
	private final Long timeToLive;
	private final String cacheName;

	public OLCacheDefinition(Long timeToLive, String cacheName) {
		this.timeToLive = timeToLive;
		this.cacheName = cacheName;
	}

	public Long getTimeToLive() {
		return timeToLive;
	}

	public String getCacheName() {
		return cacheName;
	}
}
