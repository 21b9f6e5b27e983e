/*
 * Registers classes annotated with RpcEntity as RPC entity definitions in an EntitiesRegistry,
 * keyed by fully qualified class name. load first makes sure the direct superclass and the class
 * itself have entries and links them, and only then applies the annotation's names. Entries are
 * never edited in place: each step fetches a definition, copies it with new values and adds the
 * copy, so later steps see earlier ones only through the registry.
 */
package org.obnelor.impl.rpc.loaders


import org.apache.commons.logging.LogFactory
import org.obnelor.core.annotations.rpc.RpcEntity
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.utils.StringUtil
import org.obnelor.impl.support.AbstractClassAnnotationLoader
import org.springframework.core.annotation.Order

@Order(1)
class RpcEntityAnnotationLoader : AbstractClassAnnotationLoader() {
    override fun match(annotation: Annotation): Boolean {
        return annotation is RpcEntity
    }

    /**
     * For class B extending A, loadExtendedClass gives A and B default entries and sets B's
     * superClassQualifiedName to A's name. loadAnnotation then finds B present and adds a copy
     * with the annotation's names, which keeps the link. Only the direct superclass is visited,
     * and a class extending Any skips the linking.
     */
    override fun load(entitiesRegistry: EntitiesRegistry, annotation: Annotation, containingClass: Class<*>) {
        if (containingClass.superclass != containingClass
            && containingClass.superclass != Any::class.java
        ) {
            loadExtendedClass(entitiesRegistry, containingClass.superclass, containingClass)
        }
        loadAnnotation(entitiesRegistry, annotation, containingClass)
    }

    /**
     * A null annotation means defaults: the name falls back to the simple class name, and the
     * display name is derived from whichever name was chosen.
     */
    private fun loadAnnotation(entitiesRegistry: EntitiesRegistry, annotation: Annotation?, containingClass: Class<*>) {
        val rpcAnnotation = annotation as RpcEntity?

        // "$XX$" marks an annotation value that was left unset
        val rpcEntityName = if (rpcAnnotation != null && rpcAnnotation.name != "\$XX\$")
            rpcAnnotation.name
        else
            containingClass.simpleName

        val displayName: String =
            if (rpcAnnotation != null && rpcAnnotation.displayName != "\$XX\$") rpcAnnotation.displayName else StringUtil.toDisplayName(rpcEntityName)

        val rpcEntityDefinition =
            RpcEntityDefinitionImpl(rpcEntityName, containingClass.name, displayName)
        logger.debug("RPC " + rpcEntityName + " was added to the RPC registry " + containingClass.name)
        // The registry is keyed by fully qualified class name, and an existing entry is kept
        // rather than replaced; the annotation's names still go into it.
        if (!entitiesRegistry.contains(containingClass.name)) {
            entitiesRegistry.add(rpcEntityDefinition)
        } else if (rpcAnnotation != null) {
            // With a null annotation an existing entry is left as it is, so the superclass pass
            // never overwrites a definition that was already loaded.
            entitiesRegistry.add((entitiesRegistry.get(containingClass.name) as RpcEntityDefinitionImpl).copy(name = rpcEntityName, displayName = displayName))
        }
    }

    /**
     * containingClass is the superclass and currentClass the class being loaded; both get entries
     * before either is read, so both lookups below find one.
     */
    private fun loadExtendedClass(entitiesRegistry: EntitiesRegistry, containingClass: Class<*>, currentClass: Class<*>) {
        loadExtendedClass(entitiesRegistry, containingClass)
        if (!entitiesRegistry.contains(currentClass.name)) {
            loadAnnotation(entitiesRegistry, null, currentClass)
        }

        if (containingClass !== currentClass) {
            val entityDefinition = entitiesRegistry.get(currentClass.name) as RpcEntityDefinitionImpl
            val entityContainingClassImpl = entitiesRegistry.get(containingClass.name) as RpcEntityDefinitionImpl

            if (containingClass.superclass == currentClass) {
                entitiesRegistry.add(
                    entityContainingClassImpl.copy(superClassQualifiedName = currentClass.name,
                        originalName = if (StringUtil.isEmpty(entityContainingClassImpl.originalName))
                            entityDefinition.originalName
                        else
                            entityContainingClassImpl.originalName)
                )

            } else if (currentClass.superclass == containingClass) {
                // This is the branch reached from load: the subclass gets the superclass link, and
                // takes the superclass's originalName only when its own is empty.
                entitiesRegistry.add(
                    entityDefinition.copy(superClassQualifiedName = containingClass.name,
                        originalName = if (StringUtil.isEmpty(entityDefinition.originalName))
                            entityContainingClassImpl.originalName
                        else
                            entityDefinition.originalName)
                )
            }
        }
    }

    /**
     * Adds a default entry only when none exists, so an already loaded superclass keeps its names.
     */
    private fun loadExtendedClass(entitiesRegistry: EntitiesRegistry, currentClass: Class<*>) {
        if (!entitiesRegistry.contains(currentClass.name)) {
            loadAnnotation(entitiesRegistry, null, currentClass)
        }
    }

    companion object {
        private val logger = LogFactory.getLog(RpcEntityAnnotationLoader::class.java)
    }
}
