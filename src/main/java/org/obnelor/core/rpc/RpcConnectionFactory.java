package org.obnelor.core.rpc;

/**
 * Opens connections to an RPC host.
 */
public interface RpcConnectionFactory {

	/**
	 * Mock and live factories both answer this, so callers need not know which one they hold.
	 */
	RpcConnection getConnection();
}
