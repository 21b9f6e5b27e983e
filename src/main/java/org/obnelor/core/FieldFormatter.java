package org.obnelor.core;

/**
 * Formats a text value read from the host.
 */
public interface FieldFormatter {

	/**
	 * Takes text and returns text; no other value type passes through.
	 */
	String format(String value);
}
