/*
 * Turns a map of entity snapshots into pretty-printed JSON, leaving out null fields, and returns
 * it as a String or writes it to a file. Both methods share one mapper. save makes the path
 * relative, creates any missing directories and the file, then overwrites its contents. Failures
 * are logged, never thrown.
 */
package org.obnelor.impl.modules.trail;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.obnelor.core.modules.trail.RpcEntitySnapshot;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcTrailWriter {

	private static final Logger log = LoggerFactory.getLogger(RpcTrailWriter.class);

	private ObjectMapper mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

	public String saveAsString(Map<String, RpcEntitySnapshot> entities) {
		try {
			return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(entities);
		} catch (JsonProcessingException e) {
			// A serialization failure returns null, so callers must check for it.
			return null;
		}
	}

	public void save(String trailFileName, Map<String, RpcEntitySnapshot> entities) {

		OutputStream trailOut = null;
		try {
			// trail path is always taken relative to the working directory
			if (trailFileName.startsWith("/")) {
				// For example, "/tmp/trail.json" becomes "tmp/trail.json" under the working
				// directory.
				trailFileName = trailFileName.substring(1);
			}
			File trailFile = new File(trailFileName);

			if (!trailFile.exists()) {

				File parentDir = trailFile.getParentFile();
				if (parentDir != null) {
					parentDir.mkdirs();
				}
				trailFile.createNewFile();
			}

			// Opening the stream truncates an existing file, so each save replaces the previous
			// trail.
			trailOut = new FileOutputStream(trailFile);

			mapper.writerWithDefaultPrettyPrinter().writeValue(trailOut, entities);

			log.info("*** Trail file created in:" + trailFile.getAbsolutePath());
		} catch (Exception e) {
			log.error("Failed to save trail file", e);
		} finally {
			// closeQuietly also covers the case where trailOut is still null because the failure
			// came before the stream was opened.
			IOUtils.closeQuietly(trailOut);
		}

	}
}
