package org.obnelor.impl.debug.impl;

import java.util.Optional;

import javax.validation.constraints.NotNull;

import org.obnelor.impl.debug.InternalDebug;
import org.obnelor.impl.debug.InternalDebugType;
import org.obnelor.impl.debug.impl.http.InternalDebugHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class RequestContextInternalDebug implements InternalDebug {

	private static final Logger log = LoggerFactory.getLogger(RequestContextInternalDebug.class);
	public static final String INTERNAL_DEBUG_HOLDER_NAME = "ol-internal-debug-holder";

	@Override
	public String handleRequest(byte[] request, @NotNull String prefix, @NotNull String correlationId) {
		// The string is returned even when no holder is available, so callers behave the same in
		// web and non-web contexts.
		String requestString = new String(request);
		Optional<InternalDebugHolder> internalDebugHolder = extractInternalDebugHolder();
		internalDebugHolder.ifPresent(holder -> holder.addRequest(String.format("%s_%s", prefix, correlationId), request));
		return requestString;
	}

	@Override
	public String handleResponse(byte[] response, @NotNull String prefix, @NotNull String correlationId) {
		String responseString = new String(response);
		Optional<InternalDebugHolder> internalDebugHolder = extractInternalDebugHolder();
		internalDebugHolder.ifPresent(holder -> holder.addResponse(String.format("%s_%s", prefix, correlationId), response));
		return responseString;
	}

	/**
	 * Reuses the holder stored under INTERNAL_DEBUG_HOLDER_NAME, or stores a new one on first use,
	 * so every message of one HTTP request goes to the same holder.
	 */
	private Optional<InternalDebugHolder> extractInternalDebugHolder() {
		try {
			RequestAttributes requestAttributes = RequestContextHolder.currentRequestAttributes();
			Object attribute = requestAttributes.getAttribute(INTERNAL_DEBUG_HOLDER_NAME, RequestAttributes.SCOPE_REQUEST);
			InternalDebugHolder internalDebugHolder;
			// A missing attribute, or one of another type, is replaced rather than cast, so a
			// ClassCastException never occurs here.
			if (!(attribute instanceof InternalDebugHolder)) {
				internalDebugHolder = new InternalDebugHolder();
				requestAttributes.setAttribute(INTERNAL_DEBUG_HOLDER_NAME, internalDebugHolder,
						RequestAttributes.SCOPE_REQUEST);
			}
			else {
				internalDebugHolder = (InternalDebugHolder)attribute;
			}
			return Optional.of(internalDebugHolder);
		}
		catch (IllegalStateException e) {
			log.warn("Can not log using request-context in non http based context");
			return Optional.empty();
		}

	}

	@Override
	public InternalDebugType getType() {
		return InternalDebugType.REQUEST_CONTEXT;
	}
}
