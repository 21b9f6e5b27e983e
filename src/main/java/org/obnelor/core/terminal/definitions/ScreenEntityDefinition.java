package org.obnelor.core.terminal.definitions;

import java.util.List;

import org.obnelor.core.EntityDefinition;
import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.definitions.ActionDefinition;
import org.obnelor.core.definitions.FieldDefinition;

/**
 * A screen entity: its fields, actions, key fields and cache settings.
 */
public interface ScreenEntityDefinition extends EntityDefinition<ScreenFieldDefinition> {

	/**
	 * Cache settings of the screen; may be null.
	 */
	OLCacheDefinition getOlCacheDefinition();

	/**
	 * Looked up by the action's class, not by an action instance.
	 */
	ActionDefinition getAction(Class<?> actionClass);

	List<? extends FieldDefinition> getKeys();
}
