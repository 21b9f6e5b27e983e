package org.obnelor.core.exceptions;

/**
 * Thrown by an operation that an implementation does not offer.
 */
public class NotImplementedException extends OpenLegacyRuntimeException {

	/**
	 * No constructors are declared, so only the implicit no-argument one exists, with no message.
	 */
	private static final long serialVersionUID = 1L;
}
