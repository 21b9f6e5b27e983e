/*
 * Unchecked exception for a failed host provider. Each constructor passes its message, its cause
 * or both to the runtime base, so callers need no throws clause.
 */
package org.obnelor.core.exceptions;

/**
 * A host provider (connection or binder) failed.
 */
public class OpenLegacyProviderException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;

	public OpenLegacyProviderException(String message) {
		super(message);
	}

	/**
	 * The parameter is Exception rather than Throwable, so an Error cannot be wrapped through this
	 * constructor.
	 */
	public OpenLegacyProviderException(Exception cause) {
		super(cause);
	}

	public OpenLegacyProviderException(String message, Exception cause) {
		super(message, cause);
	}
}
