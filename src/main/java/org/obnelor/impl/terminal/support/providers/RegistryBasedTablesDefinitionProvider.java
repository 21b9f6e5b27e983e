package org.obnelor.impl.terminal.support.providers;

import org.obnelor.core.terminal.providers.TablesDefinitionProvider;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class RegistryBasedTablesDefinitionProvider implements TablesDefinitionProvider {
}
