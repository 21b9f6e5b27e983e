/*
 * Connection to an RPC host. login takes a user and password, and invoke runs an action definition
 * on an entity within a timeout, returning an entity of the caller's type.
 */
package org.obnelor.core.rpc;

import org.obnelor.core.ApplicationConnection;
import org.obnelor.core.model.entity.RpcActionDefinition;
import org.obnelor.core.registry.EntitiesRegistry;

/**
 * A connection to an RPC host. Hosts without transactions keep the defaults, which refuse them.
 */
public interface RpcConnection extends ApplicationConnection<RpcResult, RpcInvokeAction> {

	void login(String user, String password);

	<T extends RpcEntity> T invoke(EntitiesRegistry entitiesRegistry, T entity, RpcActionDefinition action, long timeout);

	/**
	 * All three transaction defaults throw UnsupportedOperationException with the same message, so
	 * a connection that supports transactions must override all three.
	 */
	default String beginTransaction() {
		throw new UnsupportedOperationException("The connection does not support transactions");
	}

	default void commit() {
		throw new UnsupportedOperationException("The connection does not support transactions");
	}

	default void rollback() {
		throw new UnsupportedOperationException("The connection does not support transactions");
	}
}
