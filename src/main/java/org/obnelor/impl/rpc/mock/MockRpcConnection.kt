/*
 * Answers invoke calls from recorded snapshots keyed by entity class name and never opens a real
 * session. A connected flag starts true. disconnect clears it, and login sets it again without
 * checking the user or password. invoke returns a result only while the flag is set.
 */
package org.obnelor.impl.rpc.mock

import org.obnelor.core.model.entity.RpcActionDefinition
import org.obnelor.core.modules.trail.RpcEntitySnapshot
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.rpc.RpcConnection
import org.obnelor.core.rpc.RpcEntity

class MockRpcConnection(private val snapshots: Map<String, RpcEntitySnapshot>, private val verifySend: Boolean = false) : RpcConnection {

	private var connected: Boolean = true

	override fun getDelegate(): Any = this

	override fun isConnected(): Boolean = connected

	override fun disconnect() {
		connected = false
	}

	override fun login(user: String, password: String) {
		connected = true
	}

	override fun <T : RpcEntity> invoke(rpcEntitiesRegistry: EntitiesRegistry, rpcEntity: T, action: RpcActionDefinition, timeout: Long): T {

		if (connected) {
			val snapshot = snapshots[rpcEntity.javaClass.name]
			if (snapshot != null) {
				// Snapshots are matched by the action's alias, the name the trail is recorded under;
				// verifySend is passed through to the snapshot.
				return snapshot.getResult(rpcEntity, action.alias, verifySend) as T
			}
		}

		// Reached both when disconnected and when no snapshot is keyed by the entity's class name.
		throw RuntimeException("Session is not connected!")
	}

}
