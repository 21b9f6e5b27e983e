package org.obnelor.core.rpc.services;

import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;
import org.obnelor.core.rpc.definitions.RpcPartEntityDefinition;

/**
 * The registry of the RPC entities and parts.
 */
public interface RpcEntitiesRegistry extends EntitiesRegistry<RpcEntity, RpcEntityDefinition, RpcPartEntityDefinition> {
}
