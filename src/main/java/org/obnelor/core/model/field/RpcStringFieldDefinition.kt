package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.legacy.type.NoneLegacyType

/**
 * A text field; regex must match the whole value, and reverse flips the text on its way to and
 * from the host.
 */
data class RpcStringFieldDefinition(
    override val name: String,
    override val javaType: String = String::class.java.name,
    override val displayName: String = "",
    val regex: String? = "",
    val reverse: Boolean = false,
    override val nullValue: String = "",
    override val fieldType: Class<out RpcFieldType> = RpcFieldType::class.java,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val originalName: String = "",
    override val direction: Direction = Direction.INPUT_OUTPUT,
    override val defaultValue: String? = null,
    override val legacyType: Class<*> = NoneLegacyType::class.java,
    override val additionalAttributes: Map<String, String> = emptyMap(),
    override val dynamicDefinition: RpcDynamicDefinition? = null
) : RpcFieldDefinition
