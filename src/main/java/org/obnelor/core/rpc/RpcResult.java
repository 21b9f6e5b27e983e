package org.obnelor.core.rpc;

import org.obnelor.core.Snapshot;

/**
 * The entity an RPC action returned.
 */
public interface RpcResult extends Snapshot {

	/**
	 * A result is a Snapshot, so it can be kept in a session trail.
	 */
	RpcEntity getEntity();
}
