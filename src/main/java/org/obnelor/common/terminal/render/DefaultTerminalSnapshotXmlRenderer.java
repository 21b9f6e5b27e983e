package org.obnelor.common.terminal.render;

import org.obnelor.core.terminal.render.TerminalSnapshotXmlRenderer;

/**
 * The xml renderer of the terminal engine; the configuration only creates it.
 */
public class DefaultTerminalSnapshotXmlRenderer implements TerminalSnapshotXmlRenderer {
}
