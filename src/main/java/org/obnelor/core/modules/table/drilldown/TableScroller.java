package org.obnelor.core.modules.table.drilldown;

/**
 * Scrolls a table to its next page.
 */
public interface TableScroller {
}
