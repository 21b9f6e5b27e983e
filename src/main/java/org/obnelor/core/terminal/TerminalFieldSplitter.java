package org.obnelor.core.terminal;

/**
 * Splits one terminal field into several.
 */
public interface TerminalFieldSplitter {
}
