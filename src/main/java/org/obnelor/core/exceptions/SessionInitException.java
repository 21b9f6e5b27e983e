package org.obnelor.core.exceptions;

/**
 * A new session could not be set up.
 */
public class SessionInitException extends OpenLegacyException {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked through OpenLegacyException, so callers that set up sessions must handle it.
	 */
	public SessionInitException(String message) {
		super(message);
	}
}
