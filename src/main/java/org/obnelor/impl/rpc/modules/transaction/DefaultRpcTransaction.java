/*
 * Runs a transaction over the session's RPC connection. begin, commit and rollback go to the
 * RpcConnection obtained by casting the session's delegate, while doAction goes through the
 * session itself. Every failure from these calls is rethrown wrapped in
 * OpenLegacyProviderException.
 */
package org.obnelor.impl.rpc.modules.transaction;

import org.obnelor.core.exceptions.OpenLegacyProviderException;
import org.obnelor.core.modules.transaction.Transaction;
import org.obnelor.core.rpc.RpcConnection;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.core.rpc.actions.RpcAction;
import org.obnelor.impl.rpc.support.RpcSessionModuleAdapter;

public class DefaultRpcTransaction extends RpcSessionModuleAdapter implements Transaction {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the value returned by the latest begin; it is null until begin succeeds and is not
	 * cleared by commit or rollback.
	 */
	private String token;

	@Override
	public String begin() throws OpenLegacyProviderException {
		try {
			// Requires the session delegate to be an RpcConnection; any other delegate fails the
			// cast, and that failure is wrapped like a connection error.
			token = ((RpcConnection)getSession().delegate()).beginTransaction();
		} catch (Exception e) {
			throw (new OpenLegacyProviderException(e));
		}
		return token;
	}

	@Override
	public void commit() throws OpenLegacyProviderException {
		try {
			((RpcConnection)getSession().delegate()).commit();
		} catch (Exception e) {
			throw (new OpenLegacyProviderException(e));
		}

	}

	@Override
	public void rollback() throws OpenLegacyProviderException {
		try {
			((RpcConnection)getSession().delegate()).rollback();
		} catch (Exception e) {
			throw (new OpenLegacyProviderException(e));
		}

	}

	@Override
	public <R extends RpcEntity> R doAction(RpcAction action, R rpcEntity) throws OpenLegacyProviderException {
		try {
			return getSession().doAction(action, rpcEntity);
		} catch (Exception e) {
			throw (new OpenLegacyProviderException(e));
		}
	}

	public String getToken() {
		return token;
	}

}
