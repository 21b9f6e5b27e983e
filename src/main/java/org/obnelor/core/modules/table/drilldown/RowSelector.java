package org.obnelor.core.modules.table.drilldown;

/**
 * Selects a row of a table.
 */
public interface RowSelector {
}
