package org.obnelor.core;

/**
 * One value of an enum field with its display text (toString).
 */
public interface DisplayItem {

	/**
	 * The stored value; the displayed text comes from toString instead.
	 */
	Object getValue();
}
