/*
 * Defines a transaction on a session's connection. begin returns a String, doAction runs an RPC
 * action on an entity and returns the caller's entity type, and commit and rollback take no
 * arguments.
 */
package org.obnelor.core.modules.transaction;

import org.obnelor.core.exceptions.OpenLegacyProviderException;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.actions.RpcAction;

/**
 * A transaction on the connection of a session.
 */
public interface Transaction {

	/**
	 * OpenLegacyProviderException is unchecked, so callers need not catch it.
	 */
	String begin() throws OpenLegacyProviderException;

	void commit() throws OpenLegacyProviderException;

	void rollback() throws OpenLegacyProviderException;

	<R extends RpcEntity> R doAction(RpcAction action, R rpcEntity) throws OpenLegacyProviderException;
}
