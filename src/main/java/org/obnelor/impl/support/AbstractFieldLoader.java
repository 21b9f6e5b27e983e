package org.obnelor.impl.support;

import org.obnelor.core.loaders.FieldLoader;

/**
 * Base of the field loaders; they run in the order of their @Order.
 */
public abstract class AbstractFieldLoader implements FieldLoader {
}
