package org.obnelor.impl.debug;

import javax.validation.constraints.NotNull;

/**
 * getType is the only abstract method, so an implementation can be a lambda that keeps both
 * handlers as no-ops.
 */
public interface InternalDebug {

	/**
	 * The default returns an empty string and does nothing with the request.
	 */
	default String handleRequest(
			final byte[] request,
			@NotNull final String prefix,
			@NotNull final String correlationId) {
		return "";
	}

	default String handleResponse(
			final byte[] response,
			@NotNull final String prefix,
			@NotNull final String correlationId) {
		return "";
	}

	InternalDebugType getType();

}
