/*
 * Records one RPC call as sent: the action alias, the host program path, extra string attributes
 * and the entity carried. The four final fields are set once in the constructor and read back
 * through getters.
 */
package org.obnelor.common.rpc.support;

import java.util.Map;

import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.RpcInvokeAction;

/**
 * An RPC action as sent: its alias, the host program it ran and the entity it carried.
 */
public class SimpleRpcInvokeAction implements RpcInvokeAction {

	private final String action;
	private final String programPath;
	private final Map<String, String> additionalAttributes;
	private final RpcEntity entity;

	public SimpleRpcInvokeAction(String action, String programPath, Map<String, String> additionalAttributes, RpcEntity entity) {
		this.action = action;
		this.programPath = programPath;
		// The map reference is stored as given, not copied, so later changes by the caller show
		// through.
		this.additionalAttributes = additionalAttributes;
		this.entity = entity;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public RpcEntity getEntity() {
		return entity;
	}

	public String getProgramPath() {
		return programPath;
	}

	public Map<String, String> getAdditionalAttributes() {
		return additionalAttributes;
	}
}
