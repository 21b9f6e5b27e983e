package org.obnelor.core.model.field.screen

import org.obnelor.core.definitions.DynamicEnumValue

/**
 * An enum field of a screen; a dynamic one takes its values from a dictionary, keyed by host value.
 */
data class ScreenEnumFieldDefinition(
    override val name: String,
    override val javaType: String = "",
    val type: String = "",
    val dynamic: Boolean = false,
    val dynamicEnumValues: Map<String, DynamicEnumValue> = emptyMap()
) : SimpleScreenFieldDefinition
