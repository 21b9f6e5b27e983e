package org.obnelor.impl.support;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.obnelor.core.annotations.cache.OLCache;
import org.obnelor.core.annotations.cache.OLCacheEvict;
import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.cache.OLCacheEvictDefinition;

/**
 * Turns cache annotations into cache definitions; a cache name of "$XX$" becomes null, the
 * default cache.
 */
public class CacheAnnotationLoaderUtil {

	private static final String UNSET = "$XX$";

	/**
	 * Null when caching is off, i.e. for a negative time to live.
	 */
	public static OLCacheDefinition cacheAnnotationLoader(OLCache olCache) {
		// A timeToLive of zero still yields a definition. Only negative values turn caching off.
		if (olCache == null || olCache.timeToLive() < 0) {
			return null;
		}
		return new OLCacheDefinition(olCache.timeToLive(), cacheName(olCache.cacheName()));
	}

	public static List<OLCacheEvictDefinition> cacheEvictAnnotationLoader(OLCacheEvict olCacheEvict) {
		// Wraps the single annotation. A null one fails when its cacheName is read.
		return cacheEvictAnnotationLoader(new OLCacheEvict[] { olCacheEvict });
	}

	public static List<OLCacheEvictDefinition> cacheEvictAnnotationLoader(OLCacheEvict[] olCacheEvicts) {
		// Keeps the order of the annotations. An empty array gives an empty list.
		return Arrays.stream(olCacheEvicts).map(evict -> new OLCacheEvictDefinition(cacheName(evict.cacheName()), evict.allEntries()))
				.collect(Collectors.toList());
	}

	private static String cacheName(String name) {
		return UNSET.equals(name) ? null : name;
	}
}
