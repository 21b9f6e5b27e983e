/*
 * Collects request and response bytes per key in a concurrent map, pairing both sides for the same
 * key in one RequestResponseHolder. Each add fetches or creates the holder for the key, sets one
 * side, and stores it back. getProvider exposes the live map.
 */
package org.obnelor.impl.debug.impl.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InternalDebugHolder {

	/**
	 * Keys are whatever string callers pass; RequestContextInternalDebug passes
	 * prefix_correlationId.
	 */
	private Map<String, RequestResponseHolder> provider = new ConcurrentHashMap<>();

	/* -----------------------------------------------------------------------
	 *	public
	--------------------------------------------------------------------------*/

	public void addRequest(final String correlationId, final byte[] request) {
		RequestResponseHolder requestResponseHolder = extractRequestResponseHolder(correlationId);
		requestResponseHolder.setRequest(request);
		// Putting the same instance back changes nothing, since computeIfAbsent already stored it.
		provider.put(correlationId, requestResponseHolder);
	}

	public void addResponse(final String correlationId, final byte[] response) {
		RequestResponseHolder requestResponseHolder = extractRequestResponseHolder(correlationId);
		requestResponseHolder.setResponse(response);
		provider.put(correlationId, requestResponseHolder);
	}

	/* -----------------------------------------------------------------------
	 *	private
	--------------------------------------------------------------------------*/

	private RequestResponseHolder extractRequestResponseHolder(final String correlationId) {
		// Created and stored in one step, so a request and a response added at once share a holder.
		return provider.computeIfAbsent(correlationId, key -> new RequestResponseHolder());
	}

	/* -----------------------------------------------------------------------
	 *	getters & setters
	--------------------------------------------------------------------------*/

	public Map<String, RequestResponseHolder> getProvider() {
		// Returns the map itself, not a copy, so changes made through it affect this holder.
		return provider;
	}

}
