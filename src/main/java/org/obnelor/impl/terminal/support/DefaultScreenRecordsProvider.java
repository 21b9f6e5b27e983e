package org.obnelor.impl.terminal.support;

import org.obnelor.core.terminal.ScreenRecordsProvider;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class DefaultScreenRecordsProvider implements ScreenRecordsProvider {
}
