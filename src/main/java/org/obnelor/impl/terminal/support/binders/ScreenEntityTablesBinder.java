package org.obnelor.impl.terminal.support.binders;

import org.obnelor.core.terminal.ScreenEntityBinder;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class ScreenEntityTablesBinder implements ScreenEntityBinder {
}
