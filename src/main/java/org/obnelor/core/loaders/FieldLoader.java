package org.obnelor.core.loaders;

import java.lang.reflect.Field;

import org.obnelor.core.registry.EntitiesRegistry;

/**
 * Loads the definition of a field that it matches, whatever its annotations.
 */
public interface FieldLoader {

	/**
	 * Gets the registry, so a match can depend on what is already loaded.
	 */
	boolean match(EntitiesRegistry entitiesRegistry, Field field);

	void load(EntitiesRegistry entitiesRegistry, Field field, Class<?> containingClass);
}
