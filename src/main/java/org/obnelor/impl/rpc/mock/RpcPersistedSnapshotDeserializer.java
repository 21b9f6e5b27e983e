/*
 * Rebuilds one recorded RPC call from its JSON node. It reads the entity name, the action, the
 * input entity and the entity inside rpcResult. It then uses the entity name to create an instance
 * whose runtime class tells a separate ObjectMapper which type to bind the two entity JSON
 * fragments to. The result is an RpcPersistedSnapshot that wraps the output entity in a
 * SimpleRpcResult.
 */
package org.obnelor.impl.rpc.mock;

import static org.obnelor.impl.rpc.modules.trail.RpcTrailConstant.RPC_TRAIL_ACTION_NAME;
import static org.obnelor.impl.rpc.modules.trail.RpcTrailConstant.RPC_TRAIL_ENTITY;
import static org.obnelor.impl.rpc.modules.trail.RpcTrailConstant.RPC_TRAIL_ENTITY_NAME;
import static org.obnelor.impl.rpc.modules.trail.RpcTrailConstant.RPC_TRAIL_INPUT_ENTITY;
import static org.obnelor.impl.rpc.modules.trail.RpcTrailConstant.RPC_TRAIL_RESULT;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import org.obnelor.common.rpc.support.SimpleRpcResult;
import org.obnelor.core.modules.trail.RpcPersistedSnapshot;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.utils.ReflectionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcPersistedSnapshotDeserializer extends StdDeserializer<RpcPersistedSnapshot> {

	private static final Logger log = LoggerFactory.getLogger(RpcPersistedSnapshotDeserializer.class);

	/**
	 * Plain mapper with no custom modules, used only to bind the entity fragments.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	/**
	 * No-argument constructor so the deserializer can be registered on a SimpleModule.
	 */
	public RpcPersistedSnapshotDeserializer() {
		this(null);
	}

	protected RpcPersistedSnapshotDeserializer(Class<?> valueClass) {
		super(valueClass);
	}

	@Override
	public RpcPersistedSnapshot deserialize(JsonParser jp, DeserializationContext context) throws IOException {

		JsonNode node = jp.getCodec().readTree(jp);
		String entityName = node.get(RPC_TRAIL_ENTITY_NAME).asText();
		String action = node.get(RPC_TRAIL_ACTION_NAME).asText();
		// Entities are turned back into JSON text so they can be re-read with the concrete class
		// found below.
		String entityBeforeString = node.get(RPC_TRAIL_INPUT_ENTITY).toString();
		String entityAfterString = node.get(RPC_TRAIL_RESULT).get(RPC_TRAIL_ENTITY).toString();

		RpcEntity before = null;
		RpcEntity after = null;
		try {
			RpcEntity item = (RpcEntity) ReflectionUtil.newInstance(entityName);
			before = mapper.readValue(entityBeforeString, item.getClass());
			after = mapper.readValue(entityAfterString, item.getClass());
		} catch (ClassNotFoundException e) {
			log.warn("Failed to deserializer {} entity with json {} dropping it", entityName, entityBeforeString);
		}

		return new RpcPersistedSnapshot(entityName, action, before, new SimpleRpcResult(after));
	}

}
