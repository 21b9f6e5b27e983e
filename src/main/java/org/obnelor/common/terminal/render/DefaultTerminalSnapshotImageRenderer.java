package org.obnelor.common.terminal.render;

import org.obnelor.core.terminal.render.TerminalSnapshotImageRenderer;

/**
 * The image renderer of the terminal engine; the configuration only creates it.
 */
public class DefaultTerminalSnapshotImageRenderer implements TerminalSnapshotImageRenderer {
}
