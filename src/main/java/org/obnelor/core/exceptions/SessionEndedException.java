package org.obnelor.core.exceptions;

/**
 * The session has no open connection.
 */
public class SessionEndedException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, unlike SessionInitException, so callers need not declare it.
	 */
	public SessionEndedException(String message) {
		super(message);
	}
}
