package org.obnelor.core.terminal;

/**
 * Provides the records of a screen table.
 */
public interface ScreenRecordsProvider {
}
