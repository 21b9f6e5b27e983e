package org.obnelor.core.rpc.definitions;

import org.obnelor.core.model.field.RpcFieldDefinition;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.core.rpc.RpcEntity;

/**
 * Walks the fields of an RPC entity, collecting into T.
 */
public interface RpcFieldScanner<T> {

	/**
	 * Walks the whole entity; scanPart does the same for one part of it.
	 */
	T scan(EntitiesRegistry entitiesRegistry, RpcEntity rpcEntity);

	/**
	 * The field parameter is model.field.RpcFieldDefinition, not this package's interface.
	 */
	T scanPart(EntitiesRegistry entitiesRegistry, RpcEntity rpcEntity, RpcFieldDefinition rpcFieldDefinition);
}
