package org.obnelor.core.terminal.providers;

/**
 * Provides the field definitions of a screen.
 */
public interface ScreenFieldsDefinitionProvider {
}
