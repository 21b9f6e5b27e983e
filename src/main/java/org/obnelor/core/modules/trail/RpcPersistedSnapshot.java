/*
 * Holds one recorded RPC call for the trail: the entity name, the action name, the entity sent and
 * the result returned. The fields are final and set only in the constructor, which does no null
 * checks.
 */
package org.obnelor.core.modules.trail;

import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.RpcResult;

/**
 * One recorded call: the entity sent for an action and the result that came back.
 */
public class RpcPersistedSnapshot {

	private final String entityName;
	private final String action;
	private final RpcEntity inputEntity;
	private final RpcResult rpcResult;

	public RpcPersistedSnapshot(String entityName, String action, RpcEntity inputEntity, RpcResult rpcResult) {
		this.entityName = entityName;
		this.action = action;
		this.inputEntity = inputEntity;
		this.rpcResult = rpcResult;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getAction() {
		return action;
	}

	/**
	 * Returns the entity given to the constructor itself, so changing it changes what this
	 * snapshot holds.
	 */
	public RpcEntity getInputEntity() {
		return inputEntity;
	}

	public RpcResult getRpcResult() {
		return rpcResult;
	}
}
