package org.obnelor.core;

/**
 * Keeps the open sessions of the application.
 */
public interface SessionsManager {
}
