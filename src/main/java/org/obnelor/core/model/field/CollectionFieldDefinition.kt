package org.obnelor.core.model.field

/**
 * A list field; count is its fixed number of elements, 0 when not fixed.
 */
interface CollectionFieldDefinition : FieldDefinition {
    /**
     * 0 means not fixed, so a list fixed at zero elements cannot be expressed.
     */
    val count: Int
}
