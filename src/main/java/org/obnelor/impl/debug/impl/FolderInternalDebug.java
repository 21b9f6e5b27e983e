/*
 * Writes each request or response body to a file in the configured folder and returns the bytes as
 * text in the platform default charset. The file is named from the prefix, the direction and the
 * correlation id. Nothing is written when no folder is configured. IOExceptions while writing are
 * only logged at debug level, so they do not reach the caller.
 */
package org.obnelor.impl.debug.impl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;
import org.obnelor.impl.debug.InternalDebug;
import org.obnelor.impl.debug.InternalDebugType;
import org.obnelor.impl.properties.OLDebugProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderInternalDebug implements InternalDebug {

	private static final Logger log = LoggerFactory.getLogger(FolderInternalDebug.class);

	private final OLDebugProperties olDebugProperties;

	public FolderInternalDebug(final OLDebugProperties olDebugProperties) {
		this.olDebugProperties = olDebugProperties;
	}

	/* -----------------------------------------------------------------------
	 *	inherited methods
	--------------------------------------------------------------------------*/

	@Override
	public String handleRequest(final byte[] request, final String prefix, final String correlationId) {
		// Example: prefix "ol" and id "42" give the file ol_request_42.bin in the configured
		// folder.
		writeToFile(request, String.format("%s_request_%s", prefix, correlationId));
		// Decoded with the platform default charset, not the encoding property that the LOG sink
		// uses.
		return new String(request);
	}

	@Override
	public String handleResponse(final byte[] response, final String prefix, final String correlationId) {
		writeToFile(response, String.format("%s_response_%s", prefix, correlationId));
		return new String(response);
	}

	@Override
	public InternalDebugType getType() {
		return InternalDebugType.FOLDER;
	}

	/* -----------------------------------------------------------------------
	 *	private
	--------------------------------------------------------------------------*/

	private void writeToFile(final byte[] value, final String fileName) {
		String folder = olDebugProperties.getInternal().getFolder();
		try {
			// An empty or null folder turns the sink into a no-op that still returns the text.
			if (StringUtils.isNotEmpty(folder)) {
				Path path = Paths.get(folder, String.format("%s.bin", fileName));
				// Missing parent folders are created before the first write.
				if (Files.notExists(path)) {
					Files.createDirectories(path.getParent());
					Files.createFile(path);
				}
				// Files.write with default options truncates an existing file, so a repeated name
				// keeps only the latest body.
				Files.write(path, value);
			}
		} catch (IOException e) {
			log.debug("Failed to write {} debug message to {}", fileName, folder);
		}
	}

}
