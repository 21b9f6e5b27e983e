package org.obnelor.core.exceptions;

/**
 * The entities registry could not be built.
 */
public class RegistryException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes no cause, so the message alone has to say what failed.
	 */
	public RegistryException(String message) {
		super(message);
	}
}
