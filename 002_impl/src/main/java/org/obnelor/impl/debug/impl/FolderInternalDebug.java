package org.obnelor.impl.debug.impl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.validation.constraints.NotNull;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.obnelor.impl.debug.InternalDebug;
import org.obnelor.impl.debug.InternalDebugType;
import org.obnelor.impl.properties.OLDebugProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds internal debug messages as binary data to the specified folder
 */

@RequiredArgsConstructor
public class FolderInternalDebug implements InternalDebug {

	private static final Logger log = LoggerFactory.getLogger(FolderInternalDebug.class);

	private final OLDebugProperties olDebugProperties;

	@Override
	public String handleRequest(byte[] request, @NotNull String prefix, @NotNull String correlationId) {
		// The file is written before the bytes are decoded, so a failed write never changes the
		// returned string, which uses the platform default charset.
		writeToFile(request, String.format("%s_request_%s", prefix, correlationId));
		return new String(request);
	}

	@Override
	public String handleResponse(byte[] response, @NotNull String prefix, @NotNull String correlationId) {
		writeToFile(response, String.format("%s_response_%s", prefix, correlationId));
		return new String(response);
	}

	@Override
	public InternalDebugType getType() {
		return InternalDebugType.FOLDER;
	}

	/**
	 * Does nothing when no folder is configured. An IOException is only logged at debug level, so
	 * a write failure never reaches the caller.
	 */
	private void writeToFile(byte[] value, String fileName) {
		String folder = olDebugProperties.getInternal().getFolder();
		try {
			if (StringUtils.isNotEmpty(folder)) {
				Path path = Paths.get(folder, String.format("%s.bin", fileName));
				// A file that already exists is overwritten, so the same prefix and correlation id
				// keep only the last message.
				if (Files.notExists(path)) {
					Files.createDirectories(path.getParent());
					Files.createFile(path);
				}
				Files.write(path, value);
			}
		}
		catch (IOException e) {
			log.debug("Failed to write {} debug message to {}", fileName, folder);
		}
	}
}
