package org.obnelor.core.definitions

import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition

/**
 * Reads the values of a dynamic enum from a dictionary: the rows of model, keyed by the
 * keyName column and shown by the valueName column. Null when there are none.
 */
interface DictionaryProvider {

    /**
     * Null, not an empty map, when there are no rows, so callers must check for null before
     * iterating.
     */
    fun setDynamicEnumValues(
        model: String,
        keyName: String,
        valueName: String,
        fieldDefinition: ScreenEnumFieldDefinition
    ): Map<String, DynamicEnumValue>?
}
