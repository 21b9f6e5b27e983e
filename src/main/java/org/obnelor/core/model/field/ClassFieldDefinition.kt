package org.obnelor.core.model.field

/**
 * A field whose type is a class of the registry, registered under javaType.
 */
interface ClassFieldDefinition : FieldDefinition
