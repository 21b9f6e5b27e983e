package org.obnelor.impl.terminal.support;

import org.obnelor.core.terminal.TerminalFieldsSplitter;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class SimpleTerminalFieldsSplitter implements TerminalFieldsSplitter {
}
