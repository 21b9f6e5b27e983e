package org.obnelor.core.terminal.render;

/**
 * Renders a terminal snapshot as text.
 */
public interface TerminalSnapshotTextRenderer {
}
