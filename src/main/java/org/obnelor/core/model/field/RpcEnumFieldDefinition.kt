/*
 * Describes an enum field of an RPC entity. It is both an RPC field and an enum field, so it
 * carries a direction, a null value and a legacy type alongside a display map from host value to
 * display item. Every other property has a default, so only name and enumClass are required.
 */
package org.obnelor.core.model.field

import org.obnelor.core.DisplayItem
import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.model.legacy.type.NoneLegacyType

/**
 * An enum field of an RPC entity; enumClass is its Java type.
 */
data class RpcEnumFieldDefinition(
    override val name: String,
    val enumClass: String,
    override val display: Map<Any?, DisplayItem> = emptyMap(),
    override val displayName: String = "",
    override val defaultValue: String? = null,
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
) : RpcFieldDefinition, EnumFieldDefinition {

    /**
     * javaType is not a constructor parameter. It is read from enumClass on every access and is
     * left out of the data class's equals, hashCode, copy and toString.
     */
    override val javaType: String get() = enumClass
}
