package org.obnelor.core.terminal.render;

/**
 * Renders a terminal snapshot as xml.
 */
public interface TerminalSnapshotXmlRenderer {
}
