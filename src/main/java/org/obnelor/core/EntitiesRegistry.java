package org.obnelor.core;

import java.util.Collection;

import org.obnelor.core.definitions.PartEntityDefinition;

/**
 * The definitions of one back end's entities and parts, looked up by class or entity name.
 */
public interface EntitiesRegistry<T, D extends EntityDefinition<?>, P extends PartEntityDefinition<?>> {

	/**
	 * One definition can be reached two ways: by entity class or by entity name.
	 */
	D get(Class<?> entityClass);

	D get(String entityName);

	/**
	 * Parts are looked up by class only, never by name.
	 */
	P getPart(Class<?> partClass);

	Collection<D> getEntitiesDefinitions();

	/**
	 * An action run when the registry is cleaned.
	 */
	interface EntityRegistryCleanAction {
	}
}
