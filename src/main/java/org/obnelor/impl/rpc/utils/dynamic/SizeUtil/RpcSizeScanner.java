/*
 * Computes the size of an RPC entity by binding each of its field definitions on its own through
 * the injected direct binder. scan looks up the entity's definition in the registry by the
 * entity's class name and calls scanPart once per field. scanPart wraps that one field in a
 * single-entry map, binds it in INPUT_OUTPUT direction into a fresh SizeCollector and returns that
 * collector.
 */
package org.obnelor.impl.rpc.utils.dynamic.SizeUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.model.entity.RpcEntityDefinition;
import org.obnelor.core.model.field.RpcFieldDefinition;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.definitions.RpcFieldScanner;
import org.obnelor.impl.rpc.support.binders.RpcDirectBinder;
import org.obnelor.impl.rpc.utils.dynamic.sizeutil.SizeCollector;

public class RpcSizeScanner implements RpcFieldScanner<SizeCollector> {

	private final RpcDirectBinder<SizeCollector> rpcDirectBinder;

	public RpcSizeScanner(RpcDirectBinder<SizeCollector> rpcDirectBinder) {
		this.rpcDirectBinder = rpcDirectBinder;
	}

	@Override
	public SizeCollector scan(EntitiesRegistry rpcEntitiesRegistry, RpcEntity rpcEntity) {

		RpcEntityDefinition rpcEntityDefinition = (RpcEntityDefinition) rpcEntitiesRegistry.get(rpcEntity.getClass().getName());
		SizeCollector result = new SizeCollector();
		for (Map.Entry<String, RpcFieldDefinition> entry : rpcEntityDefinition.getFieldDefinitions().entrySet()) {

			// Each field adds the size() of the collector its own scanPart produced to the overall
			// result.
			result.add(scanPart(rpcEntitiesRegistry, rpcEntity, entry.getValue()).size());
		}
		return result;
	}

	@Override
	public SizeCollector scanPart(EntitiesRegistry rpcEntitiesRegistry, RpcEntity rpcEntity,
			RpcFieldDefinition rpcFieldDefinition) {
		Map<String, RpcFieldDefinition> rpcFieldDefinitionMap = new HashMap<>();
		rpcFieldDefinitionMap.put(rpcFieldDefinition.getName(), rpcFieldDefinition);
		SizeCollector sizeCollector = new SizeCollector();
		// A new empty LinkedHashMap is passed on each call, so no binding state carries over from
		// one field to the next.
		rpcDirectBinder.bind(rpcEntitiesRegistry, rpcFieldDefinitionMap, rpcEntity, new LinkedHashMap<>(), sizeCollector,
				Direction.INPUT_OUTPUT);

		return sizeCollector;
	}
}
