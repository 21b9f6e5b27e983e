/*
 * Keeps class definitions in a concurrent map keyed by qualified name, filled by a RegistryLoader
 * during construction. Once loading ends, each entity definition that is a screen entity or has
 * cache settings on an action gets its key field paths computed by walking nested class fields
 * level by level. It is then stored again as a copy carrying those paths. Every query reads the
 * live map.
 */
package org.obnelor.impl.support.registry

import java.util.concurrent.ConcurrentHashMap
import org.obnelor.core.loaders.RegistryLoader
import org.obnelor.core.model.entity.ClassDefinition
import org.obnelor.core.model.entity.EntityDefinition
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.model.entity.ScreenEntityDefinition
import org.obnelor.core.model.entity.ScreenEntityDefinitionImpl
import org.obnelor.core.model.field.ClassFieldDefinition
import org.obnelor.core.registry.EntitiesRegistry

class EntitiesRegistryImpl(
    registryLoader: RegistryLoader,
    packages: List<String>,
    searchingKeyDepth: Int = 5,
) : EntitiesRegistry {

    private val registry = ConcurrentHashMap<String, ClassDefinition>()
    private var keyDepth: Int

    init {
        keyDepth = searchingKeyDepth
        // The loader calls add on this still-constructing object, so the map must already exist;
        // keys are computed only afterwards because nested types are resolved with get.
        registryLoader.load(this, packages)
        registry.values.filterIsInstance(EntityDefinition::class.java)
            .filter { isCacheActive(it) || it is ScreenEntityDefinition }
            .forEach { calculateKeys(it) }
    }

    private fun isCacheActive(entityDefinition: EntityDefinition) =
        entityDefinition.actionDefinitions.any { it.cache != null || it.cacheEvict.isNotEmpty() }

    // Collects key field paths, descending into nested class fields up to keyDepth levels.
    private fun calculateKeys(entityDefinition: EntityDefinition) {

        var max = keyDepth
        val keys = mutableListOf<String>()
        keys.addAll(keysFilter("", entityDefinition))

        var toSearch = innerParts("", entityDefinition)

        // The post-decrement check lets the body run at most keyDepth times, so with the default 5
        // keys are found at the top level plus five nested levels. For example, a key field zip
        // inside field address gives "address.zip" in the first pass.
        while (toSearch.isNotEmpty() && max-- > 0) {
            // Each pair's second value is a type name, resolved with get, which fails when that
            // nested type was never registered.
            toSearch = toSearch
                .map { Pair(it.first, get(it.second)) }
                .onEach { keys.addAll(keysFilter(it.first, it.second)) }
                .flatMap { innerParts(it.first, it.second) }
        }

        // The copy shares the qualified name, so add overwrites the original entry.
        if (entityDefinition is ScreenEntityDefinitionImpl) {
            add(entityDefinition.copy(keyFieldsNames = keys))
        } else if (entityDefinition is RpcEntityDefinitionImpl) {
            add(entityDefinition.copy(keyFieldsNames = keys))
        } else {
            // Any other entity implementation makes construction fail.
            throw IllegalStateException("Unknown entity type")
        }
    }

    private fun innerParts(
        path: String,
        classDefinition: ClassDefinition,
    ): List<Pair<String, String>> {
        // Only fields describing nested classes are followed, each paired with its dotted path and
        // its javaType, which is later used as a registry key.
        return classDefinition.fieldDefinitions.values.toList()
                .filterIsInstance(ClassFieldDefinition::class.java)
                .map {
                    val newKeyPartName =
                        if (path.isNotEmpty()) {
                            "$path.${it.name}"
                        } else {
                            it.name
                        }
                    Pair(newKeyPartName, it.javaType)
                }
    }

    private fun keysFilter(
        path: String,
        classDefinition: ClassDefinition,
    ): List<String> {
        // Key fields of this level, prefixed with the parent path when there is one.
        return classDefinition.fieldDefinitions.values.filter { it.key }
                .map {
                    if (path.isNotEmpty()) {
                        "$path.${it.name}"
                    } else {
                        it.name
                    }
                }
    }

    override fun add(classDefinition: ClassDefinition) {
        registry[classDefinition.qualifiedName] = classDefinition
    }

    /**
     * error throws IllegalStateException, unlike safeGet, which returns null.
     */
    override fun get(qualifiedName: String) =
        registry.get(qualifiedName)
            ?: error(
                "Class definition " +
                    "for '$qualifiedName' could not be found in registry.",
            )

    override fun safeGet(qualifiedName: String) = registry.get(qualifiedName)

    override fun remove(qualifiedName: String) = registry.remove(qualifiedName)

    override fun clear() = registry.clear()

    fun first(predicate: (ScreenEntityDefinition) -> Boolean): ScreenEntityDefinition? =
        registry.values.filterIsInstance(
            ScreenEntityDefinition::class.java,
        ).firstOrNull(predicate)

    override fun contains(className: String) = registry.containsKey(className)

    override fun getAll() = registry.values.toList()

    override fun getEntities() =
        registry.values.filterIsInstance(
            EntityDefinition::class.java,
        )

    override fun filter(predicate: (ClassDefinition) -> Boolean) =
        registry.filter {
            predicate(it.value)
        }

    /**
     * Matching is a plain prefix test, so "org.a" also matches "org.ab", and an entity matching
     * several packages is listed once per match.
     */
    override fun getEntitiesByPackageName(packages: List<String>) =
        packages.flatMap { packageName ->
            getEntities().filter {
                it.qualifiedName.startsWith(packageName)
            }
        }
}
