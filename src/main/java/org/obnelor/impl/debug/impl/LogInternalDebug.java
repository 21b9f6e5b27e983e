/*
 * Logs each request or response at info level as one line and returns that same line. The line
 * holds a capitalised prefix, the direction and the correlation id, followed by the body decoded
 * with the configured encoding. If the encoding name is not supported, it logs at debug level and
 * returns an empty string instead.
 */
package org.obnelor.impl.debug.impl;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;
import org.obnelor.impl.debug.InternalDebug;
import org.obnelor.impl.debug.InternalDebugType;
import org.obnelor.impl.properties.OLDebugProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogInternalDebug implements InternalDebug {

	private static final Logger log = LoggerFactory.getLogger(LogInternalDebug.class);

	private final OLDebugProperties olDebugProperties;

	public LogInternalDebug(final OLDebugProperties olDebugProperties) {
		this.olDebugProperties = olDebugProperties;
	}

	/* -----------------------------------------------------------------------
	 *	inherited methods
	--------------------------------------------------------------------------*/

	@Override
	public String handleRequest(final byte[] request, final String prefix, final String correlationId) {
		// Example: prefix "ol", id "42" and body "abc" give the line "Ol request(42): abc".
		return printToLog(request, String.format("%s request(%s)", StringUtils.capitalize(prefix), correlationId));
	}

	@Override
	public String handleResponse(final byte[] response, final String prefix, final String correlationId) {
		return printToLog(response, String.format("%s response(%s)", StringUtils.capitalize(prefix), correlationId));
	}

	@Override
	public InternalDebugType getType() {
		return InternalDebugType.LOG;
	}

	/* -----------------------------------------------------------------------
	 *	private
	--------------------------------------------------------------------------*/

	private String printToLog(final byte[] value, final String prefix) {
		try {
			// This String constructor takes a charset name and throws UnsupportedEncodingException
			// for an unknown one, which the catch below handles.
			String messageToLog = String.format("%s: %s", prefix, new String(value, olDebugProperties.getInternal().getEncoding()));
			log.info(messageToLog);
			return messageToLog;
		} catch (UnsupportedEncodingException e) {
			log.debug("Failed to log {} debug message", prefix);
		}

		// Reached only after an unsupported encoding, so callers see an empty string rather than
		// null.
		return "";
	}

}
