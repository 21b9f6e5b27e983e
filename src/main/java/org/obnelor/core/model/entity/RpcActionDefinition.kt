package org.obnelor.core.model.entity

import org.obnelor.core.cache.OLCacheDefinition
import org.obnelor.core.cache.OLCacheEvictDefinition
import org.obnelor.core.rpc.actions.RpcAction

/**
 * An action of an RPC entity: the host program it runs (programPath) under its alias.
 */
data class RpcActionDefinition(
    override val action: RpcAction,
    val alias: String,
    val displayName: String,
    override val cache: OLCacheDefinition?,
    override val cacheEvict: List<OLCacheEvictDefinition>,
    val programPath: String,
    val additionalAttributes: Map<String, String>
) : ActionDefinition
