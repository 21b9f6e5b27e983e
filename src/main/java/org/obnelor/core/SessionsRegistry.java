package org.obnelor.core;

/**
 * Keeps the sessions of the application.
 */
public interface SessionsRegistry {
}
