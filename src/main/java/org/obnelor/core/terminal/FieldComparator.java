package org.obnelor.core.terminal;

/**
 * Tells whether two terminal fields differ.
 */
public interface FieldComparator {
}
