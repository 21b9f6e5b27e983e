/*
 * Stores request and response bytes in a holder kept as a request-scoped attribute of the current
 * Spring request, so they stay available for the rest of that request. Entries are keyed by prefix
 * and correlation id. The holder is created on first use and reused afterwards. Outside a request
 * context nothing is stored and a warning is logged. Either way, the handlers return the bytes
 * decoded with the platform default charset.
 */
package org.obnelor.impl.debug.impl;

import java.util.Optional;

import org.obnelor.impl.debug.InternalDebug;
import org.obnelor.impl.debug.InternalDebugType;
import org.obnelor.impl.debug.impl.http.InternalDebugHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class RequestContextInternalDebug implements InternalDebug {

	private static final Logger log = LoggerFactory.getLogger(RequestContextInternalDebug.class);

	/**
	 * Request-scope attribute name under which the shared InternalDebugHolder is kept.
	 */
	public static final String INTERNAL_DEBUG_HOLDER_NAME = "ol-internal-debug-holder";

	/* -----------------------------------------------------------------------
	 *	inherited methods
	--------------------------------------------------------------------------*/

	@Override
	public String handleRequest(final byte[] request, final String prefix, final String correlationId) {
		String requestString = new String(request);
		Optional<InternalDebugHolder> internalDebugHolder = extractInternalDebugHolder();
		// Key example: prefix "ol" and id "42" give "ol_42", the same key the response uses, so
		// both land in one RequestResponseHolder.
		internalDebugHolder.ifPresent(holder -> holder.addRequest(String.format("%s_%s", prefix, correlationId), request));
		return requestString;
	}

	@Override
	public String handleResponse(final byte[] response, final String prefix, final String correlationId) {
		String responseString = new String(response);
		Optional<InternalDebugHolder> internalDebugHolder = extractInternalDebugHolder();
		internalDebugHolder.ifPresent(holder -> holder.addResponse(String.format("%s_%s", prefix, correlationId), response));
		return responseString;
	}

	/* -----------------------------------------------------------------------
	 *	private
	--------------------------------------------------------------------------*/

	private Optional<InternalDebugHolder> extractInternalDebugHolder() {
		try {
			// currentRequestAttributes throws IllegalStateException when no request is bound to
			// the current thread, which the catch turns into an empty Optional.
			RequestAttributes requestAttributes = RequestContextHolder.currentRequestAttributes();
			Object attribute = requestAttributes.getAttribute(INTERNAL_DEBUG_HOLDER_NAME, RequestAttributes.SCOPE_REQUEST);
			final InternalDebugHolder internalDebugHolder;
			// instanceof is false for null, so a missing attribute and one of another type are
			// both replaced with a fresh holder.
			if (!(attribute instanceof InternalDebugHolder)) {
				internalDebugHolder = new InternalDebugHolder();
				requestAttributes.setAttribute(INTERNAL_DEBUG_HOLDER_NAME, internalDebugHolder, RequestAttributes.SCOPE_REQUEST);
			} else {
				internalDebugHolder = (InternalDebugHolder)attribute;
			}
			return Optional.of(internalDebugHolder);
		} catch (IllegalStateException e) {
			log.warn("Can not log using request-context in non http based context");
			return Optional.empty();
		}
	}

	@Override
	public InternalDebugType getType() {
		return InternalDebugType.REQUEST_CONTEXT;
	}
}
