package org.obnelor.core.model.entity

/**
 * A class the host acts on; keyFieldsNames are the paths of its key fields, which name cache
 * entries.
 */
interface EntityDefinition : ClassDefinition {
    val actionDefinitions: List<ActionDefinition>
    /**
     * Empty by default in the implementations, meaning the entity has no key fields.
     */
    val keyFieldsNames: List<String>
}
