package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.legacy.type.NoneLegacyType

/**
 * A field holding a part; javaType names the part class in the registry.
 */
data class RpcPartFieldDefinition(
    override val name: String,
    override val javaType: String = "",
    override val displayName: String = "",
    override val fieldType: Class<out RpcFieldType> = RpcFieldType::class.java,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val additionalAttributes: Map<String, String> = emptyMap(),
    override val originalName: String = "",
    override val direction: Direction = Direction.INPUT_OUTPUT,
    override val defaultValue: String? = null,
    override val nullValue: String = "",
    override val legacyType: Class<*> = NoneLegacyType::class.java,
    override val dynamicDefinition: RpcDynamicDefinition? = null
) : RpcFieldDefinition, ClassFieldDefinition
