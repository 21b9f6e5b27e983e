package org.obnelor.core.model.field

/**
 * A field of an entity or part class; javaType is the qualified name of its Java type.
 */
interface FieldDefinition {
    val name: String
    /**
     * A qualified name string, e.g. "java.lang.Boolean" for the default of
     * RpcBooleanFieldDefinition.
     */
    val javaType: String
    val displayName: String get() = ""
    val originalName: String get() = ""
    val defaultValue: String? get() = null
    val required: Boolean get() = false
    val length: Int get() = 0
    val key: Boolean get() = false
    val additionalAttributes: Map<String, String> get() = emptyMap()
}
