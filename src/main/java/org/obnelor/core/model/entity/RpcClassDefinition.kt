package org.obnelor.core.model.entity

import org.obnelor.core.model.field.RpcFieldDefinition

/**
 * An RPC entity or part class.
 */
interface RpcClassDefinition : ClassDefinition {
    /**
     * Narrows the map's value type so RPC callers get RpcFieldDefinition without casting.
     */
    override val fieldDefinitions: Map<String, RpcFieldDefinition>
}
