package org.obnelor.core.model.entity

import org.obnelor.core.model.field.screen.ScreenFieldDefinition

/**
 * A class of fields on a terminal screen.
 */
interface ScreenClassDefinition : ClassDefinition {
    /**
     * Narrowed so screen callers get ScreenFieldDefinition; ScreenTableDefinition narrows it
     * further to ColumnDefinition.
     */
    override val fieldDefinitions: Map<String, ScreenFieldDefinition>
}
