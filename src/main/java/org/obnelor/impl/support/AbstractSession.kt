/*
 * Shared base for sessions. During construction it hands itself to every module that is a
 * SessionModuleAdapter. Subclasses call the notify helpers around connecting, so listener modules
 * see the connection.
 */
package org.obnelor.impl.support

import org.obnelor.core.ApplicationConnection
import org.obnelor.core.ApplicationConnectionListener
import org.obnelor.core.Session
import org.obnelor.core.SessionPropertiesProvider
import org.obnelor.core.registry.EntitiesRegistry

/**
 * Base of the sessions: binds its modules to itself and tells the listening ones about the
 * connection.
 */
abstract class AbstractSession(
    override val orchestratedKey: String,
    entitiesRegistry: EntitiesRegistry,
    sessionModules: SessionModules,
    sessionPropertiesProvider: SessionPropertiesProvider
) : Session {

    open val entitiesRegistry = entitiesRegistry
    open val sessionModules = sessionModules
    open val sessionPropertiesProvider = sessionPropertiesProvider

    abstract val connection: ApplicationConnection<*, *>

    /**
     * This block runs while the base is being built, so subclass properties, including connection,
     * are not yet set when the modules receive this. It reads the constructor parameter, not the
     * overridable property.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        sessionModules.modules.filterIsInstance<SessionModuleAdapter<*>>()
            .forEach { (it as SessionModuleAdapter<Session>).session = this }
    }

    /**
     * Listeners run in module list order, and connection must already be ready when this is
     * called.
     */
    protected fun notifyModulesBeforeConnect() {
        sessionModules.modules.filterIsInstance<ApplicationConnectionListener>().forEach { it.beforeConnect(connection) }
    }

    protected fun notifyModulesAfterConnect() {
        sessionModules.modules.filterIsInstance<ApplicationConnectionListener>().forEach { it.afterConnect(connection) }
    }

    protected open fun close() {
        connection.disconnect()
    }
}
