package org.obnelor.core.model.field

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.legacy.type.NoneLegacyType

/**
 * A numeric field with its bounds (inclusive, null when unbounded) and precision.
 */
data class RpcNumberFieldDefinition(
    override val name: String,
    override val javaType: String = Number::class.java.name,
    val min: Number? = null,
    val max: Number? = null,
    override val displayName: String = "",
    override val defaultValue: String? = null,
    override val fieldType: Class<out RpcFieldType> = RpcFieldType::class.java,
    override val nullValue: String = "",
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val direction: Direction = Direction.INPUT_OUTPUT,
    override val originalName: String = "",
    override val legacyType: Class<*> = NoneLegacyType::class.java,
    override val additionalAttributes: Map<String, String> = emptyMap(),
    override val dynamicDefinition: RpcDynamicDefinition? = null,
    val decimalPlaces: Int = 0,
    val intPrecision: Int = 0
) : RpcFieldDefinition
