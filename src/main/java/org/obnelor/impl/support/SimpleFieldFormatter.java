package org.obnelor.impl.support;

import org.obnelor.core.FieldFormatter;

/**
 * Formats host text, trimming it when trim is on.
 */
public class SimpleFieldFormatter implements FieldFormatter {

	private boolean trim;

	public void setTrim(boolean trim) {
		this.trim = trim;
	}

	@Override
	public String format(String value) {
		// trim defaults to false, so values pass unchanged; null stays null.
		return trim && value != null ? value.trim() : value;
	}
}
