package org.obnelor.core.modules.table.drilldown;

/**
 * Finds a row in a table.
 */
public interface RowFinder {
}
