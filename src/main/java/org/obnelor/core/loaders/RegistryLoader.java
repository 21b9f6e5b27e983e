package org.obnelor.core.loaders;

import java.util.List;

import org.obnelor.core.registry.EntitiesRegistry;

/**
 * Fills an entities registry from the classes of the given packages.
 */
public interface RegistryLoader {

	/**
	 * packages are package names; entitiesRegistry is filled in place and nothing is returned.
	 */
	void load(EntitiesRegistry entitiesRegistry, List<String> packages);
}
