package org.obnelor.core.model.entity

import org.obnelor.core.model.field.screen.ScreenFieldDefinition

/**
 * A part of a terminal screen.
 */
data class ScreenClassDefinitionImpl(
    override val qualifiedName: String,
    override val fieldDefinitions: Map<String, ScreenFieldDefinition> = emptyMap()
) : ScreenClassDefinition
