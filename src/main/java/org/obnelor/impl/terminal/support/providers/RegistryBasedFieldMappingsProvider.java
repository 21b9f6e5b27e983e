package org.obnelor.impl.terminal.support.providers;

import org.obnelor.core.terminal.providers.ScreenFieldsDefinitionProvider;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class RegistryBasedFieldMappingsProvider implements ScreenFieldsDefinitionProvider {
}
