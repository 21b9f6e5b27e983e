/*
 * Runs RPC actions for entities over one RpcConnection and reports each exchange to the session
 * modules. The public doAction wraps the timed overload in a trace span. The overload settles the
 * timeout, looks up the entity's action definition in the registry, snapshots the request, invokes
 * the connection, and hands the request and result snapshots to listener modules. Login and
 * disconnect wrap the connection lifecycle with module callbacks. Snapshots are real copies only
 * when the debug saveTrail flag is set.
 */
package org.obnelor.impl.rpc.support

import io.vertx.core.json.Json
import java.text.MessageFormat
import mu.KLogging
import org.obnelor.common.rpc.support.SimpleRpcInvokeAction
import org.obnelor.common.rpc.support.SimpleRpcResult
import org.obnelor.core.ApplicationConnection
import org.obnelor.core.ApplicationConnectionListener
import org.obnelor.core.SessionPropertiesProvider
import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.core.exceptions.OpenlegacyRemoteRuntimeException
import org.obnelor.core.functional.ThrowingSupplier
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.rpc.RpcConnection
import org.obnelor.core.rpc.RpcEntity
import org.obnelor.core.rpc.RpcResult
import org.obnelor.core.rpc.RpcSession
import org.obnelor.core.rpc.actions.RpcAction
import org.obnelor.impl.properties.OLDebugProperties
import org.obnelor.impl.properties.OLTimeoutProperties
import org.obnelor.impl.support.AbstractSession
import org.obnelor.impl.support.SessionModules
import org.obnelor.impl.support.SimpleSessionPropertiesProvider
import org.obnelor.impl.tracing.TracingExecutor
import org.obnelor.utils.TimeUtils

open class DefaultRpcSession(
        override val orchestratedKey: String,
        override val entitiesRegistry: EntitiesRegistry,
        val rpcConnection: RpcConnection,
        override val sessionModules: SessionModules,
        override val sessionPropertiesProvider: SessionPropertiesProvider = SimpleSessionPropertiesProvider(),
        val olTimeoutProperties: OLTimeoutProperties,
        val tracer: TracingExecutor,
        val olDebugProperties: OLDebugProperties
) : AbstractSession(orchestratedKey, entitiesRegistry, sessionModules, sessionPropertiesProvider), RpcSession {

    companion object : KLogging()

    override val connection: ApplicationConnection<*, *> = rpcConnection

    override fun disconnect() {
        // Modules are destroyed before the connection is closed, so they are torn down while the
        // connection is still open.
        sessionModules.modules.forEach { it.destroy() }
        rpcConnection.disconnect()
    }

    override fun <R : RpcEntity> doAction(action: RpcAction, rpcEntity: R): R {
        // Passes -1 as the timeout, which the overload may still replace from per-entity timeout
        // settings.
        return tracer.traceThrowing("session-do-action", ThrowingSupplier<R, Exception> { doAction(action, rpcEntity, -1) })
    }

    open fun <R : RpcEntity> doAction(rpcAction: RpcAction, rpcEntity: R, timeout: Long): R {
        var newTimeout = timeout
        val entityFullyQualifiedName = rpcEntity.javaClass.name
        // Per-entity timeouts are keyed by the entity's fully qualified class name and combined
        // with the incoming value through TimeUtils.
        if (olTimeoutProperties.entity.containsKey(entityFullyQualifiedName)) {
            newTimeout = TimeUtils.getTimeoutByPropagation(newTimeout, olTimeoutProperties.entity[entityFullyQualifiedName]!!.toLong())
        }
        // The start time taken here feeds the apiUsage duration. That duration therefore covers
        // the lookup, cloning, invocation and listener calls.
        val time = System.currentTimeMillis()
        val apiUsageSource = "host"

        // The registry must map the entity's class name to an RpcEntityDefinition, or this cast
        // throws.
        val rpcEntityDefinition = entitiesRegistry[rpcEntity.javaClass.name] as RpcEntityDefinition
        logger.debug { "The submitted entity\n " + Json.encodePrettily(rpcEntity) }

        // Takes the first definition whose action equals the requested one. If none matches, it
        // throws with the entity class and the action's simple class name.
        val rpcActionDefinition = rpcEntityDefinition.actionDefinitions.stream()
                .filter { actionDefinition -> actionDefinition.action == rpcAction }
                .findFirst().orElseThrow {
                    OpenLegacyRuntimeException(
                            "Entity " + rpcEntity.javaClass.name + " don't have action with alias "
                                    + rpcAction.javaClass.simpleName)
                }

        // Snapshot taken before invoke, so listeners see the request as submitted even if the
        // connection changes the passed entity. It is only a separate copy when saveTrail is on.
        val beforeAction = deepClone(rpcEntity)

        // The returned entity is what callers get, and what listeners receive as the result.
        var entity: R = rpcConnection.invoke(entitiesRegistry, rpcEntity, rpcActionDefinition, newTimeout)

        logger.debug { "The result entity\n " + Json.encodePrettily(entity) }
        // Listeners get the action alias, program path and extra attributes together with the
        // pre-call snapshot, a snapshot of the result and the entity class name.
        notifyModulesAfterSend(
                SimpleRpcInvokeAction(rpcActionDefinition.alias, rpcActionDefinition.programPath, rpcActionDefinition
                        .additionalAttributes, beforeAction),
                SimpleRpcResult(deepClone(entity)),
                rpcEntity.javaClass.name)

        logger.debug {
            "apiUsage: action: " + rpcActionDefinition.alias + ", entity: " + entity + ", class: " + entity
                    .javaClass.simpleName + ", keys: null" + ", duration: " + (System.currentTimeMillis() - time)
                    .toString() + ", source: " + apiUsageSource
        }
        return entity
    }

    // A JSON round-trip copy is made only when the trail is saved; otherwise the same instance is returned
    private fun deepClone(entity: RpcEntity): RpcEntity {
        return if (olDebugProperties.saveTrail) {
            try {
                val str = Json.encode(entity)
                Json.decodeValue(str, entity.javaClass)
            } catch (e: Exception) {
                // Any encode or decode failure is wrapped with the entity class name in the
                // message.
                throw OpenLegacyRuntimeException(MessageFormat.format("Failed to clone entity {0}", entity.javaClass.name), e)
            }
        } else {
            entity
        }
    }

    override fun delegate(): Any {
        return rpcConnection
    }

    override fun isConnected(): Boolean {
        return rpcConnection.isConnected
    }

    override fun login(user: String, password: String) {
        try {
            // Modules are told before and after the connection logs in. If any step throws a
            // RuntimeException, the session is closed and the error is rethrown as
            // OpenlegacyRemoteRuntimeException.
            notifyModulesBeforeConnect()
            rpcConnection.login(user, password)
            notifyModulesAfterConnect()
        } catch (ex: RuntimeException) {
            close()
            throw OpenlegacyRemoteRuntimeException(ex)
        }
    }

    private fun notifyModulesAfterSend(rpcAction: SimpleRpcInvokeAction, rpcResult: RpcResult, entityName: String) {
        for (sessionModule in sessionModules.modules) {
            // Only modules that implement ApplicationConnectionListener are notified; all other
            // modules are skipped.
            if (sessionModule is ApplicationConnectionListener) {
                sessionModule.afterAction(
                        connection,
                        rpcAction,
                        rpcResult,
                        entityName)
            }
        }
    }

}
