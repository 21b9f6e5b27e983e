package org.obnelor.core.rpc;

import org.obnelor.core.SessionFactory;
import org.obnelor.core.rpc.actions.RpcAction;

/**
 * Hands out RPC sessions of one orchestrated key.
 */
public interface RpcSessionFactory extends SessionFactory<RpcSession, RpcAction> {

	/**
	 * The key is state of the factory, so setting it affects every later caller.
	 */
	void setOrchestrationKey(String key);
}
