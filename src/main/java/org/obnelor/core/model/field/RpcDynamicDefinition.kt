package org.obnelor.core.model.field

/**
 * The SpEL rules of a dynamic field and the stage they apply in; "$XX$" leaves a rule unset.
 */
data class RpcDynamicDefinition(
    val condition: String,
    val count: String,
    val length: String,
    val legacyType: Class<*>,
    val effectiveActionStage: RpcActionStage
)
