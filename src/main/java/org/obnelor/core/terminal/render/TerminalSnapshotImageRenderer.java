package org.obnelor.core.terminal.render;

/**
 * Renders a terminal snapshot as image.
 */
public interface TerminalSnapshotImageRenderer {
}
