package org.obnelor.core.terminal.providers;

/**
 * Provides the table definitions of a screen.
 */
public interface TablesDefinitionProvider {
}
