package org.obnelor.core.modules.trail;

import org.obnelor.core.rpc.RpcEntity;

/**
 * The recorded calls of one entity, grouped by action.
 */
public interface RpcEntitySnapshot {

	/**
	 * Appends, so one action may hold several recorded calls of the entity.
	 */
	void append(RpcPersistedSnapshot snapshot);

	/**
	 * A recorded result of action for the entity; with verifySend only one recorded for an equal
	 * input.
	 */
	RpcEntity getResult(RpcEntity in, String action, boolean verifySend);
}
