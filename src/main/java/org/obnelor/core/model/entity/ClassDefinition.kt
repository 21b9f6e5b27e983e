package org.obnelor.core.model.entity

import org.obnelor.core.model.field.FieldDefinition

/**
 * An entity or part class of the registry, keyed by qualifiedName, with its fields by name.
 */
interface ClassDefinition {
    val qualifiedName: String
    val fieldDefinitions: Map<String, FieldDefinition>
    /**
     * These defaults are empty values, not null, so implementations override only what they have.
     */
    val displayName: String get() = ""
    val originalName: String get() = ""
    val additionalAttributes: Map<String, String> get() = emptyMap()
    /**
     * Null by default: the class has no registered superclass.
     */
    val superClassQualifiedName: String? get() = null
}
