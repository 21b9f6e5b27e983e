package org.obnelor.core.modules.table;

/**
 * Collects the rows of a table across its pages.
 */
public interface TableCollector {
}
