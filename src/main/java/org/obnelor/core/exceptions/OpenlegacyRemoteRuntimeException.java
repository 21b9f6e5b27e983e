package org.obnelor.core.exceptions;

/**
 * A failure on the host side of a session.
 */
public class OpenlegacyRemoteRuntimeException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only RuntimeException causes are accepted; checked failures need another wrapper.
	 */
	public OpenlegacyRemoteRuntimeException(RuntimeException cause) {
		super(cause);
	}
}
