package org.obnelor.core.terminal;

/**
 * A connection to a terminal host.
 */
public interface TerminalConnection {
}
