/*
 * Unchecked base exception. Its constructors mirror those of RuntimeException and pass every
 * argument straight through.
 */
package org.obnelor.core.exceptions;

/**
 * Base of the framework's unchecked exceptions.
 */
public class OpenLegacyRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * This constructor sets no message and no cause. NotImplementedException declares no
	 * constructor, so it is built through this one.
	 */
	public OpenLegacyRuntimeException() {
	}

	public OpenLegacyRuntimeException(String message) {
		super(message);
	}

	public OpenLegacyRuntimeException(Throwable cause) {
		super(cause);
	}

	public OpenLegacyRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Lets a subclass turn off suppression or stack trace capture.
	 */
	public OpenLegacyRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
