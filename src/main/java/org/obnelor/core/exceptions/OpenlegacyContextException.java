package org.obnelor.core.exceptions;

/**
 * The Spring context does not fit the framework.
 */
public class OpenlegacyContextException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Message only: the context problem is reported without a cause.
	 */
	public OpenlegacyContextException(String message) {
		super(message);
	}
}
