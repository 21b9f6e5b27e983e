package org.obnelor.core.terminal.services;

import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.definitions.PartEntityDefinition;
import org.obnelor.core.terminal.ScreenEntity;
import org.obnelor.core.terminal.definitions.ScreenEntityDefinition;

/**
 * The registry of the screen entities, their parts and tables.
 */
public interface ScreenEntitiesRegistry extends EntitiesRegistry<ScreenEntity, ScreenEntityDefinition, PartEntityDefinition<?>> {

	/**
	 * Looked up by the table's class; the result is untyped, so callers cast it.
	 */
	Object getTable(Class<?> tableClass);
}
