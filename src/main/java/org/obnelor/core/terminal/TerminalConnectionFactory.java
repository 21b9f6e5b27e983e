package org.obnelor.core.terminal;

/**
 * Opens terminal connections.
 */
public interface TerminalConnectionFactory {
}
