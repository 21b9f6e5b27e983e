/*
 * Exception for a failed field check, with the usual range of constructors. EntityFieldValidator
 * throws it with suppression enabled and no writable stack trace. DefaultRpcFieldValidation
 * rethrows it unchanged.
 */
package org.obnelor.core.exceptions;

public class FieldValidationException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;

	public FieldValidationException() {
	}

	public FieldValidationException(Exception cause) {
		super(cause);
	}

	public FieldValidationException(String message, Exception cause) {
		super(message, cause);
	}

	public FieldValidationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public FieldValidationException(String message) {
		super(message);
	}

}
