package org.obnelor.core;

/**
 * Provides the properties of new sessions.
 */
public interface SessionPropertiesProvider {
}
