package org.obnelor.core;

/**
 * An action sent to a host.
 */
public interface RemoteAction {
}
