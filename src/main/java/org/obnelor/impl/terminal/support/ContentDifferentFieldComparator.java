package org.obnelor.impl.terminal.support;

import org.obnelor.core.terminal.FieldComparator;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class ContentDifferentFieldComparator implements FieldComparator {
}
