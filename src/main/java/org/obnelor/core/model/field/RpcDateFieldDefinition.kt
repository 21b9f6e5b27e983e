package org.obnelor.core.model.field

import java.util.Date

import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.legacy.type.NoneLegacyType

/**
 * A date field; the host writes it in pattern, read with locale.
 */
data class RpcDateFieldDefinition(
    override val name: String,
    override val javaType: String = Date::class.java.name,
    override val displayName: String = "",
    override val defaultValue: String? = null,
    override val fieldType: Class<out RpcFieldType> = RpcFieldType::class.java,
    override val required: Boolean = false,
    override val length: Int = 0,
    override val key: Boolean = false,
    override val direction: Direction = Direction.INPUT_OUTPUT,
    override val originalName: String = "",
    override val nullValue: String = "",
    override val legacyType: Class<*> = NoneLegacyType::class.java,
    override val additionalAttributes: Map<String, String> = emptyMap(),
    val locale: String = "",
    val pattern: String = "",
    override val dynamicDefinition: RpcDynamicDefinition? = null
) : RpcFieldDefinition
