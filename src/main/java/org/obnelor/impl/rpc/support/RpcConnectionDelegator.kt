/*
 * Acts as an RpcConnection that opens its real connection only on first use and then forwards
 * calls to it. lazyConnect picks a live or mock factory bean from the Spring context, keyed by
 * orchestratedKey and the live flag, and stores the connection it returns in rpcConnection. Every
 * forwarding method shares that field. commit and rollback do not connect first, so an earlier
 * call must have opened the connection.
 */
package org.obnelor.impl.rpc.support

import mu.KLogging
import org.obnelor.core.exceptions.SessionEndedException
import org.obnelor.core.functional.ThrowingSupplier
import org.obnelor.core.model.entity.RpcActionDefinition
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.rpc.LiveRpcConnectionFactory
import org.obnelor.core.rpc.MockRpcConnectionFactory
import org.obnelor.core.rpc.RpcConnection
import org.obnelor.core.rpc.RpcConnectionFactory
import org.obnelor.core.rpc.RpcEntity
import org.obnelor.impl.properties.SdkProperties
import org.obnelor.impl.tracing.TracingExecutor
import org.springframework.context.ApplicationContext

class RpcConnectionDelegator(private val orchestratedKey: String, private val sdkProperties: SdkProperties<*>,
		val applicationContext: ApplicationContext, private val tracingExecutor: TracingExecutor) : RpcConnection {

	/**
	 * Null before the first connect and again after disconnect, so the next call that connects
	 * opens a fresh connection.
	 */
	var rpcConnection: RpcConnection? = null

	override fun getDelegate(): Any {
		lazyConnect()
		return rpcConnection!!.delegate
	}

	override fun isConnected(): Boolean = rpcConnection?.isConnected ?: false

	override fun disconnect() {
		logger.info { "Disconnecting session" }
		if (rpcConnection == null) {
			logger.debug { "Session not connected" }
			return
		}
		rpcConnection!!.disconnect()
		rpcConnection = null
	}

	override fun login(user: String, password: String) {
		lazyConnect()
		rpcConnection!!.login(user, password)
	}

	/**
	 * The second check catches a factory that hands back no connection and reports it as
	 * SessionEndedException.
	 */
	private fun lazyConnect() {
		if (rpcConnection == null) {
			val rpcConnectionFactory = getConnectionFactory()
			rpcConnection = rpcConnectionFactory.connection
			logger.info { "Opened new session" }
		}
		if (rpcConnection == null) {
			throw SessionEndedException("Session is not connected")
		}
	}

	private fun getConnectionFactory(): RpcConnectionFactory {
		val isLiveSession = sdkProperties.getLive()
		if (isLiveSession) {
			// The bean name is the key plus the factory class's simple name, e.g. key "orders"
			// gives "ordersRpcConnectionFactory" here.
			return applicationContext.getBean(orchestratedKey + RpcConnectionFactory::class.java.simpleName,
				LiveRpcConnectionFactory::class.java)
		} else {
			return applicationContext.getBean(orchestratedKey + MockRpcConnectionFactory::class.java.simpleName,
				MockRpcConnectionFactory::class.java)
		}

	}

	override fun beginTransaction(): String? {
		lazyConnect()
		return rpcConnection!!.beginTransaction()
	}

	override fun commit() {
		// With no open connection this throws NullPointerException instead of connecting.
		rpcConnection!!.commit()
	}

	override fun rollback() {
		rpcConnection!!.rollback()
	}

	@Suppress("UNCHECKED_CAST")
	override fun <T : RpcEntity> invoke(registry: EntitiesRegistry, entity: T, action: RpcActionDefinition,
			timeout: Long): T {
		lazyConnect()
		// The connection is opened before tracing starts, so the "session-invoke" span covers only
		// the delegated invoke.
		return tracingExecutor.traceThrowing("session-invoke", ThrowingSupplier<T, Exception> {
			rpcConnection!!.invoke(registry, entity, action, timeout)
		})
	}

	companion object : KLogging()

}
