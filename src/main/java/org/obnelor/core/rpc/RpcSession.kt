package org.obnelor.core.rpc

import org.obnelor.core.Session
import org.obnelor.core.rpc.actions.RpcAction

/**
 * A session with an RPC host: runs actions on entities over its connection.
 */
interface RpcSession : Session {

    /**
     * Returns the entity the host sent back, typed as the one passed in.
     */
    fun <R : RpcEntity> doAction(action: RpcAction, rpcEntity: R): R

    /**
     * Returns the underlying object untyped; callers must cast it.
     */
    fun delegate(): Any

    fun isConnected(): Boolean

    fun login(user: String, password: String)

    fun disconnect()
}
