package org.obnelor.core.modules.table.drilldown;

/**
 * Tells when to stop scrolling a table.
 */
public interface TableScrollStopConditions {
}
