package org.obnelor.core.definitions;

import java.util.List;

import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.cache.OLCacheEvictDefinition;

/**
 * An action of an entity and how its results are cached and evicted.
 */
public interface ActionDefinition {

	OLCacheDefinition getCache();

	/**
	 * Each entry names a cache and whether all its entries go.
	 */
	List<OLCacheEvictDefinition> getCacheEvicts();
}
