package org.obnelor.core.model.entity

import org.obnelor.core.SessionAction
import org.obnelor.core.cache.OLCacheDefinition
import org.obnelor.core.cache.OLCacheEvictDefinition

/**
 * An action of an entity and how its results are cached (null for not at all) and evicted.
 */
interface ActionDefinition {
    /**
     * Star-projected, so an action with any result type fits.
     */
    val action: SessionAction<*>
    /**
     * cacheEvict is non-null; an action that evicts nothing has an empty list.
     */
    val cache: OLCacheDefinition?
    val cacheEvict: List<OLCacheEvictDefinition>
}
