package org.obnelor.impl.debug.impl;

import java.io.UnsupportedEncodingException;

import javax.validation.constraints.NotNull;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.obnelor.impl.debug.InternalDebug;
import org.obnelor.impl.debug.InternalDebugType;
import org.obnelor.impl.properties.OLDebugProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiredArgsConstructor
public class LogInternalDebug implements InternalDebug {

	private static final Logger log = LoggerFactory.getLogger(LogInternalDebug.class);

	private final OLDebugProperties olDebugProperties;

	@Override
	public String handleRequest(byte[] request, @NotNull String prefix, @NotNull String correlationId) {
		// The prefix is capitalized, so "rpc" gives "Rpc request(id)".
		return printToLog(request, String.format("%s request(%s)", StringUtils.capitalize(prefix), correlationId));
	}

	@Override
	public String handleResponse(byte[] response, @NotNull String prefix, @NotNull String correlationId) {
		return printToLog(response, String.format("%s response(%s)", StringUtils.capitalize(prefix), correlationId));
	}

	@Override
	public InternalDebugType getType() {
		return InternalDebugType.LOG;
	}

	/**
	 * Decodes with the configured encoding. On an unknown encoding name it logs at debug level and
	 * returns an empty string instead of throwing.
	 */
	private String printToLog(byte[] value, String prefix) {
		try {
			String messageToLog = String.format("%s: %s", prefix, new String(value, olDebugProperties.getInternal().getEncoding()));
			log.info(messageToLog);
			return messageToLog;
		}
		catch (UnsupportedEncodingException e) {
			log.debug("Failed to log {} debug message", prefix);
			return "";
		}
	}
}
