package org.obnelor.core

/**
 * A session with a host, named by the orchestrated key of the SDK it belongs to.
 */
interface Session {

    /**
     * Non-null in Kotlin, so every session carries an orchestrated key.
     */
    val orchestratedKey: String
}
