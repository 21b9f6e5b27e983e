package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.legacy.type.NoneLegacyType

/**
 * A boolean field; the host writes it as trueValue or falseValue.
 */
data class RpcBooleanFieldDefinition(
    override val name: String,
    override val javaType: String = Boolean::class.javaObjectType.name,
    override val displayName: String = "",
    override val defaultValue: String? = null,
    val trueValue: String = "true",
    val falseValue: String = "false",
    override val fieldType: Class<out RpcFieldType> = RpcFieldType::class.java,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val additionalAttributes: Map<String, String> = emptyMap(),
    override val originalName: String = "",
    override val direction: Direction = Direction.INPUT_OUTPUT,
    override val nullValue: String = "",
    override val legacyType: Class<*> = NoneLegacyType::class.java,
    override val dynamicDefinition: RpcDynamicDefinition? = null
) : RpcFieldDefinition
