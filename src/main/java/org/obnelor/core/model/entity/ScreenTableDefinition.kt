package org.obnelor.core.model.entity

import org.obnelor.core.model.field.screen.table.ColumnDefinition

/**
 * A table on a terminal screen; its fields are columns.
 */
data class ScreenTableDefinition(
    override val qualifiedName: String,
    override val fieldDefinitions: Map<String, ColumnDefinition> = emptyMap()
) : ScreenClassDefinition
