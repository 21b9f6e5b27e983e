package org.obnelor.core.modules.table.drilldown;

/**
 * Compares a table row with the row searched for.
 */
public interface RowComparator {
}
