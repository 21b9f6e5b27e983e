/*
 * Checked base exception. Each constructor takes either a message or a cause, never both.
 */
package org.obnelor.core.exceptions;

/**
 * Base of the framework's checked exceptions.
 */
public class OpenLegacyException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenLegacyException(String message) {
		super(message);
	}

	public OpenLegacyException(Throwable cause) {
		super(cause);
	}
}
