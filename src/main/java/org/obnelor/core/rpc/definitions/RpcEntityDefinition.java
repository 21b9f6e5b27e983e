/*
 * Describes an RPC entity by the class it binds, the action definition looked up by action class,
 * and its parts keyed by name.
 */
package org.obnelor.core.rpc.definitions;

import java.util.Map;

import org.obnelor.core.EntityDefinition;
import org.obnelor.core.definitions.ActionDefinition;

/**
 * An RPC entity: its fields, parts and actions.
 */
public interface RpcEntityDefinition extends EntityDefinition<RpcFieldDefinition> {

	Class<?> getEntityClass();

	ActionDefinition getAction(Class<?> actionClass);

	Map<String, RpcPartEntityDefinition> getPartsDefinitions();
}
