/*
 * Finds which Spring-registered entities registry holds a given entity class or entity name, and
 * builds the names of that registry's related beans from the registry's key. Every search begins
 * with getEntitiesRegistryBeans. It re-reads all EntitiesRegistry beans from the application
 * context and keys each one by its bean name with the registry-type suffix removed. Suffixes such
 * as "TerminalSession", "Session" or "TerminalActionMapper" are then appended to that key to name
 * a related bean. When exactly one registry exists, searches return it without checking its
 * contents.
 */
package org.obnelor.impl.orchestrating;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.EntityDefinition;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.core.terminal.TerminalActionMapper;
import org.obnelor.core.terminal.TerminalSession;
import org.obnelor.core.terminal.services.ScreenEntitiesRegistry;
import org.obnelor.utils.ProxyUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring calls setApplicationContext because this class implements ApplicationContextAware. Until
 * that call, applicationContext is null and every lookup except getLoginMetadataBeanName fails
 * with a NullPointerException.
 */
public class DefaultEntitiesRegistryManager implements EntitiesRegistryManager, ApplicationContextAware {

	private static final Logger log = LoggerFactory.getLogger(DefaultEntitiesRegistryManager.class);
	/**
	 * These templates use SLF4J {} placeholders, which are filled in order by the trailing
	 * arguments of each log.debug call.
	 */
	private static final String SEARCH_FOR_IN_FOR = "Searching for {} in {} for: {}";
	private static final String SEARCH_CONTAINING_ENTITY_CLASS_WITH_KEY = "Searching for containing entity class: {}; in reference project with key: {}";
	private static final String SEARCH_FOR_BY = "Searching for {} by {}";
	private static final String FETCHING_FROM_USING_KEY = "Fetching {} from {} using key: {}";
	private static final String FOUND_FOR_ENTITY = "Found {}: {}; for entity: {}";
	private static final String COULD_NOT_FIND_IN_FOR_ENTITY = "Could not find {} in {} for entity: {}";
	private static final String RETURNING_FROM_FOR = "Returning {} from {} for : {}";
	private static final String ENTITIES_REGISTRIES_CLASS_NAME = EntitiesRegistry.class.getSimpleName();
	private static final String ENTITY_DEFINITION_CLASS_NAME = EntityDefinition.class.getSimpleName();
	private static final String TERMINAL_SESSION_CLASS_NAME = TerminalSession.class.getSimpleName();
	private static final String RPC_SESSION_CLASS_NAME = RpcSession.class.getSimpleName();
	private static final String TERMINAL_ACTION_MAPPER_CLASS_NAME = TerminalActionMapper.class.getSimpleName();
	private static final String APPLICATION_CONTEXT_CLASS_NAME = ApplicationContext.class.getSimpleName();
	private static final String ALL_ENTITIES_REGISTRIES = "all entities registries";

	private ApplicationContext applicationContext;
	/**
	 * Maps each key to its registry. The map is replaced as a whole on every
	 * getEntitiesRegistryBeans call, and the class-based search loop reads it straight after
	 * checkForSingleEntitiesRegistry has refreshed it.
	 */
	private Map<String, EntitiesRegistry<?, ?, ?>> entitiesRegistryBeans;

	/**
	 * The class is tried first, and the name is used only when the class is null or no registry
	 * claims it. If a registry is found by class but its get returns null, the method returns null
	 * without trying the name. This always happens for a class the sole registry lacks.
	 */
	@Override
	public EntityDefinition<?> findEntityDefinition(Class<?> entityClass, String entityName) {
		log.debug(SEARCH_FOR_BY, ENTITY_DEFINITION_CLASS_NAME, "entity class or entity name");
		if (entityClass != null) {
			EntitiesRegistry<?, ?, ?> entitiesRegistry = findEntitiesRegistryContainingEntity(entityClass);
			if (entitiesRegistry != null) {
				return entitiesRegistry.get(entityClass);
			}
		}
		// isBlank treats null, empty and whitespace-only names as absent, so a name of "  " skips
		// the name search entirely.
		if (!StringUtils.isBlank(entityName)) {
			EntitiesRegistry<?, ?, ?> entitiesRegistry = findEntitiesRegistryContainingEntity(entityName);
			if (entitiesRegistry != null) {
				return entitiesRegistry.get(entityName);
			}
		}
		log.debug(COULD_NOT_FIND_IN_FOR_ENTITY, ENTITY_DEFINITION_CLASS_NAME, ALL_ENTITIES_REGISTRIES,
				(entityClass != null ? entityClass.getName() : null) + " or " + entityName);
		return null;
	}

	/*
	 * Find the EntitiesRegistry instance that contains the entity with entityClass
	 */
	@Override
	public EntitiesRegistry<?, ?, ?> findEntitiesRegistryContainingEntity(Class<?> entityClass) {
		// entityClass must be non-null, because getName runs before any lookup.
		String entityClassName = entityClass.getName();
		Entry<String, EntitiesRegistry<?, ?, ?>> entry = findEntitiesRegistryContainingEntityByClass(entityClass);
		if (entry != null) {
			log.debug(FOUND_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, entry.getKey(), entityClassName);
			return entry.getValue();
		}
		log.debug(COULD_NOT_FIND_IN_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, ALL_ENTITIES_REGISTRIES, entityClassName);
		return null;
	}

	/**
	 * Matches only through each registry's get(String). When there is a single registry, it is
	 * returned even if it lacks the name.
	 */
	@Override
	public EntitiesRegistry<?, ?, ?> findEntitiesRegistryContainingEntity(String entityName) {
		Entry<String, EntitiesRegistry<?, ?, ?>> entry = findEntitiesRegistryContainingEntityByName(entityName);
		if (entry != null) {
			log.debug(FOUND_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, entry.getKey(), entityName);
			return entry.getValue();
		}
		log.debug(COULD_NOT_FIND_IN_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, ALL_ENTITIES_REGISTRIES, entityName);
		return null;
	}

	/**
	 * Find the TerminalActionMapper instance of the given reference project orchestratedKey
	 */
	@Override
	public TerminalActionMapper findTerminalActionMapper(String orchestratedKey) {
		log.debug(SEARCH_FOR_IN_FOR, TERMINAL_ACTION_MAPPER_CLASS_NAME, APPLICATION_CONTEXT_CLASS_NAME, orchestratedKey);
		// getBean with a name and a type throws a BeansException, rather than returning null, when
		// no bean such as "billingTerminalActionMapper" exists for key "billing".
		return applicationContext.getBean(orchestratedKey + "TerminalActionMapper", TerminalActionMapper.class);
	}

	/**
	 * Unlike the key overload, this returns null when no registry claims the class. It still
	 * throws if the found key has no matching mapper bean.
	 */
	@Override
	public TerminalActionMapper findTerminalActionMapper(Class<?> entityClass) {
		String entityClassName = entityClass.getName();
		log.debug(SEARCH_FOR_IN_FOR, TERMINAL_ACTION_MAPPER_CLASS_NAME, ALL_ENTITIES_REGISTRIES, entityClassName);
		Entry<String, EntitiesRegistry<?, ?, ?>> entry = findEntitiesRegistryContainingEntityByClass(entityClass);
		if (entry != null) {
			String orchestratedKey = entry.getKey();
			log.debug(RETURNING_FROM_FOR, TERMINAL_ACTION_MAPPER_CLASS_NAME, APPLICATION_CONTEXT_CLASS_NAME, orchestratedKey);
			return applicationContext.getBean(orchestratedKey + "TerminalActionMapper", TerminalActionMapper.class);
		}
		log.debug(COULD_NOT_FIND_IN_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, ALL_ENTITIES_REGISTRIES, entityClassName);
		return null;
	}

	/**
	 * The bean name is built from the key, so key "billing" fetches "billingRpcEntitiesRegistry".
	 * This reverses the suffix stripping done in getOrchestratedKeyFromEntitiesRegistryBeanName.
	 */
	@Override
	public EntitiesRegistry<?, ?, ?> findRpcEntitiesRegistryByOrchestratedKey(String orchestratedKey) {
		log.debug(FETCHING_FROM_USING_KEY, ENTITIES_REGISTRIES_CLASS_NAME, APPLICATION_CONTEXT_CLASS_NAME, orchestratedKey);
		return applicationContext.getBean(orchestratedKey + "RpcEntitiesRegistry", EntitiesRegistry.class);
	}

	/**
	 * Returns the registry key plus "Session", or null when no registry claims the class.
	 */
	public String findRpcSessionBeanNameForEntity(Class<?> entityClass) {
		return extractRpcSessionBeanNameFromEntry(findEntitiesRegistryContainingEntityByClass(entityClass), entityClass.getName());
	}

	public String findRpcSessionBeanNameForEntity(String entityName) {
		return extractRpcSessionBeanNameFromEntry(findEntitiesRegistryContainingEntityByName(entityName), entityName);
	}

	private String extractRpcSessionBeanNameFromEntry(Entry<String, EntitiesRegistry<?, ?, ?>> entry, String name) {
		log.debug(SEARCH_FOR_IN_FOR, RPC_SESSION_CLASS_NAME, ALL_ENTITIES_REGISTRIES, name);
		if (entry != null) {
			log.debug(FOUND_FOR_ENTITY, RPC_SESSION_CLASS_NAME, entry.getKey(), name);
			// Key "billing" yields "billingSession". Only the name is built and no bean is
			// fetched, so a bean with that name may not exist.
			return entry.getKey() + "Session";
		}
		log.debug(COULD_NOT_FIND_IN_FOR_ENTITY, RPC_SESSION_CLASS_NAME, ALL_ENTITIES_REGISTRIES, name);
		return null;
	}

	/**
	 * The suffix uses the plural "Screens", matching the stripping pattern, so key "billing" gives
	 * "billingScreensEntitiesRegistry".
	 */
	@Override
	public EntitiesRegistry<?, ?, ?> findScreenEntitiesRegistryByOrchestratedKey(String orchestratedKey) {
		log.debug(FETCHING_FROM_USING_KEY, ENTITIES_REGISTRIES_CLASS_NAME, APPLICATION_CONTEXT_CLASS_NAME, orchestratedKey);
		return applicationContext.getBean(orchestratedKey + "ScreensEntitiesRegistry", EntitiesRegistry.class);
	}

	@Override
	public String findTerminalSessionBeanNameForEntity(Class<?> entityClass) {
		return extractTerminalSessionBeanNameFromEntry(findEntitiesRegistryContainingEntityByClass(entityClass),
				entityClass.getName());
	}

	@Override
	public String findTerminalSessionBeanNameForEntity(String entityName) {
		return extractTerminalSessionBeanNameFromEntry(findEntitiesRegistryContainingEntityByName(entityName), entityName);
	}

	private String extractTerminalSessionBeanNameFromEntry(Entry<String, EntitiesRegistry<?, ?, ?>> entry, String name) {
		log.debug(SEARCH_FOR_IN_FOR, TERMINAL_SESSION_CLASS_NAME, ALL_ENTITIES_REGISTRIES, name);
		if (entry != null) {
			log.debug(FOUND_FOR_ENTITY, TERMINAL_SESSION_CLASS_NAME, entry.getKey(), name);
			// Key "billing" yields "billingTerminalSession". As with the RPC variant, only the
			// name is built and no bean is fetched.
			return entry.getKey() + "TerminalSession";
		}
		log.debug(COULD_NOT_FIND_IN_FOR_ENTITY, TERMINAL_SESSION_CLASS_NAME, ALL_ENTITIES_REGISTRIES, name);
		return null;
	}

	/**
	 * Returns a fresh list on each call, so callers may change it without touching the map. Its
	 * order follows HashMap iteration and is not stable.
	 */
	@Override
	public List<EntitiesRegistry<?, ?, ?>> getAllEntitiesRegistries() {
		return new ArrayList<EntitiesRegistry<?, ?, ?>>(getEntitiesRegistryBeans().values());
	}

	/**
	 * Pure string building that needs no application context; key "billing" gives
	 * "billingLoginMetadata".
	 */
	@Override
	public String getLoginMetadataBeanName(String orchestratedKey) {
		return orchestratedKey + "LoginMetadata";
	}

	/**
	 * Returns the keys after suffix stripping; for example, bean "billingRpcEntitiesRegistry"
	 * contributes "billing".
	 */
	public List<String> getReferredNames() {
		return new ArrayList<String>(getEntitiesRegistryBeans().keySet());
	}

	private Entry<String, EntitiesRegistry<?, ?, ?>> findEntitiesRegistryContainingEntityByClass(Class<?> entityClass) {
		// The single-registry shortcut also refreshes the entitiesRegistryBeans field, which the
		// loop below reads directly. Removing or reordering this call would leave the loop on a
		// stale map, or on null before the first refresh.
		Entry<String, EntitiesRegistry<?, ?, ?>> singleEntry = checkForSingleEntitiesRegistry();
		if (singleEntry != null) {
			return singleEntry;
		}

		// All lookups below use the class that ProxyUtil returns, not entityClass itself, and the
		// log messages report that class's name.
		Class<?> originalClass = ProxyUtil.getOriginalClass(entityClass);
		String entityClassName = originalClass.getName();
		log.debug(SEARCH_FOR_IN_FOR, ENTITIES_REGISTRIES_CLASS_NAME, ALL_ENTITIES_REGISTRIES, entityClassName);
		// This is null for top-level classes. For a nested class, its outer class lets a registry
		// that holds the outer entity also claim the nested one.
		Class<?> enclosingClass = originalClass.getEnclosingClass();
		// The first registry that matches wins. With several possible matches, the winner depends
		// on HashMap iteration order.
		for (Entry<String, EntitiesRegistry<?, ?, ?>> entry : entitiesRegistryBeans.entrySet()) {
			log.debug(SEARCH_CONTAINING_ENTITY_CLASS_WITH_KEY, entityClassName, entry.getKey());
			EntitiesRegistry<?, ?, ?> entitiesRegistry = entry.getValue();
			// Checks run in order: entity, then part, then enclosing entity. Any non-null result
			// claims the class for this registry.
			if (entitiesRegistry.get(originalClass) != null || entitiesRegistry.getPart(originalClass) != null
					|| (enclosingClass != null && entitiesRegistry.get(enclosingClass) != null)) {
				log.debug(FOUND_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, entityClassName, entry.getKey());
				return entry;
			}
			// Only screen registries are also searched by table class, and only after their entity
			// and part checks fail.
			if (entitiesRegistry instanceof ScreenEntitiesRegistry) {
				log.debug(SEARCH_FOR_BY, ENTITIES_REGISTRIES_CLASS_NAME, "screen table");
				ScreenEntitiesRegistry screenEntitiesRegistry = (ScreenEntitiesRegistry)entitiesRegistry;
				if (screenEntitiesRegistry.getTable(originalClass) != null) {
					log.debug(FOUND_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, "screen table " + entityClassName);
					return entry;
				}
			}
		}
		log.debug(COULD_NOT_FIND_IN_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, ALL_ENTITIES_REGISTRIES, entityClassName);
		return null;
	}

	private Entry<String, EntitiesRegistry<?, ?, ?>> findEntitiesRegistryContainingEntityByName(String entityName) {
		Entry<String, EntitiesRegistry<?, ?, ?>> singleEntry = checkForSingleEntitiesRegistry();
		if (singleEntry != null) {
			return singleEntry;
		}

		log.debug(SEARCH_FOR_IN_FOR, ENTITIES_REGISTRIES_CLASS_NAME, ALL_ENTITIES_REGISTRIES, entityName);
		for (Entry<String, EntitiesRegistry<?, ?, ?>> entry : getEntitiesRegistryBeans().entrySet()) {
			log.debug(SEARCH_CONTAINING_ENTITY_CLASS_WITH_KEY, entityName, entry.getKey());
			EntitiesRegistry<?, ?, ?> entitiesRegistry = entry.getValue();
			// A name is matched only through get(String). Parts, enclosing classes and screen
			// tables play no role in name searches.
			if (entitiesRegistry.get(entityName) != null) {
				log.debug(FOUND_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, entityName, entry.getKey());
				return entry;
			}
		}
		log.debug(COULD_NOT_FIND_IN_FOR_ENTITY, ENTITIES_REGISTRIES_CLASS_NAME, ALL_ENTITIES_REGISTRIES, entityName);
		return null;
	}

	/**
	 * Returns the only entry when exactly one registry exists, and null otherwise. That includes
	 * zero registries, in which case callers fall through to a loop that finds nothing.
	 */
	private Entry<String, EntitiesRegistry<?, ?, ?>> checkForSingleEntitiesRegistry() {
		Map<String, EntitiesRegistry<?, ?, ?>> entitiesRegistryBeans = getEntitiesRegistryBeans();
		if (entitiesRegistryBeans.size() == 1) {
			Entry<String, EntitiesRegistry<?, ?, ?>> entry = entitiesRegistryBeans.entrySet().iterator().next();
			log.debug("Found single entities registry, returning bean with key {}", entry.getKey());
			return entry;
		}
		return null;
	}

	/**
	 * Rebuilds the map from the application context on every call. The field keeps only the latest
	 * result and is not reused as a cache by this method.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, EntitiesRegistry<?, ?, ?>> getEntitiesRegistryBeans() {
		log.debug("Retrieving all entities registry beans from {}", APPLICATION_CONTEXT_CLASS_NAME);
		// getBeansOfType with the raw EntitiesRegistry class yields raw-typed values, hence the
		// suppressed warnings and the copy into a wildcard-typed map.
		Map<String, EntitiesRegistry> entitiesRegistryBeans = applicationContext.getBeansOfType(EntitiesRegistry.class);
		Map<String, EntitiesRegistry<?, ?, ?>> tempBeans = new HashMap<String, EntitiesRegistry<?, ?, ?>>();
		for (Entry<String, EntitiesRegistry> entry : entitiesRegistryBeans.entrySet()) {
			// Bean names that strip to the same key collide. For example,
			// "billingScreensEntitiesRegistry" and "billingRpcEntitiesRegistry" both become
			// "billing", and only the last one put survives.
			tempBeans.put(getOrchestratedKeyFromEntitiesRegistryBeanName(entry.getKey()), entry.getValue());
		}
		this.entitiesRegistryBeans = tempBeans;
		return this.entitiesRegistryBeans;
	}

	private String getOrchestratedKeyFromEntitiesRegistryBeanName(String beanName) {
		// The pattern is the alternation ScreensEntitiesRegistry|RpcEntitiesRegistry|DbRegistry.
		// replaceAll removes every occurrence anywhere in the name, not only at the end, and a
		// name containing none of them is kept whole as its key.
		return beanName.replaceAll(
				MessageFormat.format("{0}|{1}|{2}", "ScreensEntitiesRegistry", "RpcEntitiesRegistry", "DbRegistry"), "");
	}

	/**
	 * Spring invokes this during bean initialization, and no context lookup works before it runs.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
