package org.obnelor.impl.debug.impl.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pairs requests and responses by key, where the key is "prefix_correlationId" as built by the
 * caller.
 */
public class InternalDebugHolder {

	private Map<String, RequestResponseHolder> provider = new ConcurrentHashMap<>();

	/* -----------------------------------------------------------------------
	 *	public
	--------------------------------------------------------------------------*/

	public void addRequest(final String correlationId, final byte[] request) {
		// The get-then-put is not atomic; two writers of the same key at once can lose one side of
		// the pair.
		RequestResponseHolder requestResponseHolder = extractRequestResponseHolder(correlationId);
		requestResponseHolder.setRequest(request);
		// A repeated request or response for the same key replaces the earlier bytes.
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
		RequestResponseHolder requestResponseHolder = provider.get(correlationId);
		if (requestResponseHolder == null) {
			requestResponseHolder = new RequestResponseHolder();
		}
		return requestResponseHolder;
	}

	/* -----------------------------------------------------------------------
	 *	getters & setters
	--------------------------------------------------------------------------*/

	public Map<String, RequestResponseHolder> getProvider() {
		// Returns the live map itself, so callers see later additions and can change it.
		return provider;
	}

}
