package org.obnelor.core.model.entity

import org.obnelor.core.model.field.screen.ScreenFieldDefinition

/**
 * A terminal screen entity class.
 */
data class ScreenEntityDefinitionImpl(
    override val qualifiedName: String,
    override val fieldDefinitions: Map<String, ScreenFieldDefinition> = emptyMap(),
    override val actionDefinitions: List<ActionDefinition> = emptyList(),
    override val keyFieldsNames: List<String> = emptyList()
) : ScreenEntityDefinition
