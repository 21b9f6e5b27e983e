package org.obnelor.impl.terminal.modules.table;

import org.obnelor.core.modules.table.TableCollector;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class DefaultTableCollector implements TableCollector {
}
