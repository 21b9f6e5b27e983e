package org.obnelor.core.terminal;

/**
 * Splits the fields of a terminal snapshot.
 */
public interface TerminalFieldsSplitter {
}
