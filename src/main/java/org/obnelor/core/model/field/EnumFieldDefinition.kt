package org.obnelor.core.model.field

import org.obnelor.core.DisplayItem

/**
 * An enum field: display holds an item per host value.
 */
interface EnumFieldDefinition : FieldDefinition {
    /**
     * Keys are Any?, so a null host value can have its own item.
     */
    val display: Map<Any?, DisplayItem>
}
