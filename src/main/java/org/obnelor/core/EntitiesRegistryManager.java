/*
 * Looks up, across the entity registries, where an entity or an orchestrated key belongs: its
 * definition, its registry, its terminal action mapper, its session bean name and its login
 * metadata bean name. Several lookups come in pairs, one taking a class and one taking an entity
 * name or orchestrated key.
 */
package org.obnelor.core;

import java.util.List;

import org.obnelor.core.terminal.TerminalActionMapper;

/**
 * Finds the entities registry, definition and session bean names of an entity among all registries.
 */
public interface EntitiesRegistryManager {

	EntityDefinition<?> findEntityDefinition(Class<?> entityClass, String entityName);

	EntitiesRegistry<?, ?, ?> findEntitiesRegistryContainingEntity(Class<?> entityClass);

	EntitiesRegistry<?, ?, ?> findEntitiesRegistryContainingEntity(String entityName);

	TerminalActionMapper findTerminalActionMapper(String orchestratedKey);

	TerminalActionMapper findTerminalActionMapper(Class<?> entityClass);

	EntitiesRegistry<?, ?, ?> findRpcEntitiesRegistryByOrchestratedKey(String orchestratedKey);

	EntitiesRegistry<?, ?, ?> findScreenEntitiesRegistryByOrchestratedKey(String orchestratedKey);

	String findTerminalSessionBeanNameForEntity(Class<?> entityClass);

	String findTerminalSessionBeanNameForEntity(String entityName);

	List<EntitiesRegistry<?, ?, ?>> getAllEntitiesRegistries();

	String getLoginMetadataBeanName(String orchestratedKey);
}
