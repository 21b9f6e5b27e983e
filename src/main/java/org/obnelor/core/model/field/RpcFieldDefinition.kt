package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction

/**
 * A field of an RPC entity or part. A host value equal to nullValue reads as null.
 */
interface RpcFieldDefinition : FieldDefinition {
    val fieldType: Class<out RpcFieldType>
    val legacyType: Class<*>
    val direction: Direction
    /**
     * Empty by default in every implementation here, so an empty host value reads as null.
     */
    val nullValue: String
    val dynamicDefinition: RpcDynamicDefinition?
}
