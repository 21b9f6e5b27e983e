package org.obnelor.impl.terminal.layout.support;

import org.obnelor.core.layout.PageBuilder;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class DefaultScreenPageBuilder implements PageBuilder<Object, Object> {
}
