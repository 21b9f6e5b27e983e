/*
 * Reads an @RpcActions annotation on a class already registered as an RPC entity and attaches its
 * actions to that entity. For each declared action it builds cache and cache-evict settings, a
 * display name, an alias and a property map, instantiates the action class by reflection, and
 * collects an RpcActionDefinition. The entity is then added back to the registry as a copy holding
 * the new list. Classes that are missing from the registry or are not RpcEntityDefinitionImpl are
 * ignored, so the entity must already be registered for the actions to take effect.
 */
package org.obnelor.impl.rpc.loaders


import org.apache.commons.lang3.StringUtils
import org.obnelor.core.annotations.rpc.RpcActions
import org.obnelor.core.model.entity.RpcActionDefinition
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.rpc.actions.RpcAction
import org.obnelor.core.utils.StringUtil
import org.obnelor.impl.support.AbstractClassAnnotationLoader
import org.obnelor.impl.support.CacheAnnotationLoaderUtil
import org.obnelor.utils.ReflectionUtil
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RpcActionsAnnotationLoader : AbstractClassAnnotationLoader() {

	companion object {
		private val log: Logger = LoggerFactory.getLogger(RpcActionsAnnotationLoader::class.java)
	}


	override fun match(annotation: Annotation): Boolean {
		return annotation is RpcActions
	}

	override fun load(entitiesRegistry: EntitiesRegistry, annotation: Annotation, containingClass: Class<*>) {
		if (entitiesRegistry.contains(containingClass.name).not()) {
			return
		}
		val entityDefinition = entitiesRegistry[containingClass.name]
		if (entityDefinition !is RpcEntityDefinitionImpl) return

		val rpcActions = annotation as RpcActions
		val actions = rpcActions.actions
		val actionDefinitions: ArrayList<RpcActionDefinition> = ArrayList()

		for (action in actions) {
			val actionClass = action.action
			val path = action.path
			val cache = CacheAnnotationLoaderUtil.cacheAnnotationLoader(action.olCache)
			val cacheEvict = CacheAnnotationLoaderUtil.cacheEvictAnnotationLoader(action.olCacheEvict)
			// An empty display name falls back to one derived from the action class's simple name.
			val displayName: String = if (action.displayName.isNotEmpty()) action.displayName else
				StringUtil.toDisplayName(actionClass.simpleName!!)
			// An empty alias is derived from the display name with its first character lowercased,
			// so "Get Account" becomes "get Account".
			val alias = if (StringUtils.isEmpty(action.alias))
				StringUtils.uncapitalize(displayName)
			else
				action.alias
			// If two properties share a name, toMap keeps the later value.
			val actionProperties = action.actionProperties.map { it.name to it.value }.toMap()

			log.debug("Action '" + actionClass.simpleName + "' - '" + displayName +
					"' was added to the registry for rpc entity '" + containingClass + "'")

			@Suppress("UNCHECKED_CAST")
			actionDefinitions.add(RpcActionDefinition(
				ReflectionUtil.newInstance(actionClass.javaObjectType) as RpcAction, alias,
				displayName, cache, cacheEvict, path, actionProperties
			)
			)
		}

		// The copy carries only the actions from this annotation.
		entitiesRegistry.add(entityDefinition.copy(actionDefinitions = actionDefinitions))

	}
}
