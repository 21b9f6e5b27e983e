/*
 * Debug sink contract; both handlers default to ignoring the bytes and returning an empty string.
 */
package org.obnelor.impl.debug;

public interface InternalDebug {

	default String handleRequest(byte[] request, String prefix, String correlationId) {
		return "";
	}

	default String handleResponse(byte[] response, String prefix, String correlationId) {
		return "";
	}

	InternalDebugType getType();
}
