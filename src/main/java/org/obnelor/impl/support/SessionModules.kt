package org.obnelor.impl.support

import org.obnelor.core.modules.SessionModule

/**
 * The modules a session carries, in the order they are told of its events.
 */
class SessionModules(var modules: MutableList<SessionModule> = mutableListOf())
