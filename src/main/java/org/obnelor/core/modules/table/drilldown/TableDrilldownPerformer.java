package org.obnelor.core.modules.table.drilldown;

/**
 * Drills down from a table row into its detail.
 */
public interface TableDrilldownPerformer {
}
