/*
 * Answers lookups of screen entity, part and table definitions from three class-keyed maps.
 * Nothing in this class adds entries, so on its own every lookup returns null or an empty
 * collection.
 */
package org.obnelor.impl.terminal.support;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.obnelor.core.definitions.PartEntityDefinition;
import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.core.terminal.definitions.ScreenEntityDefinition;
import org.obnelor.core.terminal.services.ScreenEntitiesRegistry;

/**
 * The registry of the screen entities of the given packages. The terminal engine, which is not part of this
 * program, fills it; until then it holds no screens.
 */
public class DefaultScreenEntitiesRegistry implements ScreenEntitiesRegistry {

	private final List<String> packages;
	private final RegistryLoader registryLoader;
	/**
	 * LinkedHashMap keeps insertion order, which sets both the order of getEntitiesDefinitions and
	 * which match get(String) finds first.
	 */
	private final Map<Class<?>, ScreenEntityDefinition> entities = new LinkedHashMap<>();
	private final Map<Class<?>, PartEntityDefinition<?>> parts = new LinkedHashMap<>();
	private final Map<Class<?>, Object> tables = new LinkedHashMap<>();

	public DefaultScreenEntitiesRegistry(List<String> packages, RegistryLoader registryLoader) {
		this.packages = packages;
		this.registryLoader = registryLoader;
	}

	@Override
	public ScreenEntityDefinition get(Class<?> entityClass) {
		return entities.get(entityClass);
	}

	@Override
	public ScreenEntityDefinition get(String entityName) {
		// A linear scan over the definitions that returns null when no entity has that name.
		return entities.values().stream().filter(definition -> definition.getEntityName().equals(entityName)).findFirst()
				.orElse(null);
	}

	@Override
	public PartEntityDefinition<?> getPart(Class<?> partClass) {
		return parts.get(partClass);
	}

	@Override
	public Collection<ScreenEntityDefinition> getEntitiesDefinitions() {
		// Returns the map's live values view, not a copy, so later registrations show in it.
		return entities.values();
	}

	@Override
	public Object getTable(Class<?> tableClass) {
		return tables.get(tableClass);
	}
}
