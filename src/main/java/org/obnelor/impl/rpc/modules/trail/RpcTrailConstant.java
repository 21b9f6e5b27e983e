/*
 * JSON field names of a recorded call, read by RpcPersistedSnapshotDeserializer when it loads a
 * trail file.
 */
package org.obnelor.impl.rpc.modules.trail;

public interface RpcTrailConstant {

	String RPC_TRAIL_ACTIONS = "actions";
	String RPC_TRAIL_ENTITY_NAME = "entityName";
	String RPC_TRAIL_ACTION_NAME = "action";
	String RPC_TRAIL_INPUT_ENTITY = "inputEntity";
	String RPC_TRAIL_RESULT = "rpcResult";
	String RPC_TRAIL_ENTITY = "entity";

}
