package org.obnelor.common.terminal.render;

import org.obnelor.core.terminal.render.TerminalSnapshotTextRenderer;

/**
 * The text renderer of the terminal engine; the configuration only creates it.
 */
public class DefaultTerminalSnapshotTextRenderer implements TerminalSnapshotTextRenderer {
}
