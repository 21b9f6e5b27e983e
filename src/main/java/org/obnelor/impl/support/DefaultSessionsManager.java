package org.obnelor.impl.support;

import org.obnelor.core.Session;
import org.obnelor.core.SessionsManager;

/**
 * Keeps the open sessions of the application.
 */
public class DefaultSessionsManager<S extends Session> implements SessionsManager {
}
