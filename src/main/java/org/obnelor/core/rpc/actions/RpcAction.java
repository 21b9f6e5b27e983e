package org.obnelor.core.rpc.actions;

import org.obnelor.core.SessionAction;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.RpcSession;

/**
 * An action of an RPC entity. Actions are equal when they are of the same class, so a caller's
 * instance matches the one the registry holds.
 */
public abstract class RpcAction implements SessionAction<RpcSession> {

	@Override
	public void perform(RpcSession session, Object entity, Object... keys) {
		// The entity must be an RpcEntity or the cast fails; keys are ignored.
		session.doAction(this, (RpcEntity)entity);
	}

	@Override
	public boolean equals(Object other) {
		// Exact class match, so a subclass never equals its parent action.
		return other != null && other.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		// Hashes by class alone, consistent with equals.
		return getClass().hashCode();
	}
}
