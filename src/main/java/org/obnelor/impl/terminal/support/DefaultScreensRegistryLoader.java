package org.obnelor.impl.terminal.support;

import org.obnelor.impl.support.AbstractRegistryLoader;

/**
 * Loads screen entities with the loaders of the terminal packages.
 */
public class DefaultScreensRegistryLoader extends AbstractRegistryLoader {
}
