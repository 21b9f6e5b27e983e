package org.obnelor.core.registry

import org.obnelor.core.model.entity.ClassDefinition
import org.obnelor.core.model.entity.EntityDefinition

/**
 * The definitions of the entity and part classes of the SDKs, keyed by qualified class name.
 */
interface EntitiesRegistry {

    /**
     * Adds the definition, replacing one of the same qualified name.
     */
    fun add(classDefinition: ClassDefinition)

    /**
     * Fails when the name is not registered.
     */
    operator fun get(qualifiedName: String): ClassDefinition

    /**
     * Like get, but gives null instead of failing on an unknown name.
     */
    fun safeGet(qualifiedName: String): ClassDefinition?

    fun remove(qualifiedName: String): ClassDefinition?

    fun clear()

    fun contains(className: String): Boolean

    fun getAll(): List<ClassDefinition>

    /**
     * Only the entity definitions, whereas getAll gives every class definition.
     */
    fun getEntities(): List<EntityDefinition>

    /**
     * The result is keyed by qualified name, like the registry itself.
     */
    fun filter(predicate: (ClassDefinition) -> Boolean): Map<String, ClassDefinition>

    fun getEntitiesByPackageName(packages: List<String>): List<EntityDefinition>
}
