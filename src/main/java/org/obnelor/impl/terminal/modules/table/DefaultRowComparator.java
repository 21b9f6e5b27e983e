package org.obnelor.impl.terminal.modules.table;

import org.obnelor.core.modules.table.drilldown.RowComparator;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class DefaultRowComparator implements RowComparator {
}
