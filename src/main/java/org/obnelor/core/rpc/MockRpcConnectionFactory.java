package org.obnelor.core.rpc;

import java.util.Map;

import org.obnelor.core.modules.trail.RpcEntitySnapshot;

/**
 * Opens connections that answer from recorded calls, keyed by entity class name.
 */
public interface MockRpcConnectionFactory extends RpcConnectionFactory {

	/**
	 * The recordings a mock connection answers from; an entity with no entry has none.
	 */
	Map<String, RpcEntitySnapshot> getEntitiesSnapshots();
}
