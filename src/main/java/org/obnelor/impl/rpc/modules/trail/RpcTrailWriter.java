/*
 * Serializes the entity-to-snapshot map as pretty-printed JSON, either to a string or to a trail
 * file. Null fields are left out. Failures are not thrown: saveAsString returns null, and save
 * logs the exception instead.
 */
package org.obnelor.impl.rpc.modules.trail;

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

	/**
	 * Shared mapper configured to leave out null-valued fields.
	 */
	private static ObjectMapper mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

	/**
	 * Will serialize the actions snapshot map
	 * @param entities
	 * @return serialized actions
	 */
	public String saveAsString(Map<String, RpcEntitySnapshot> entities) {
		try {
			return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(entities);
		} catch (JsonProcessingException e) {
			return null;
		}
	}

	/**
	 * Will serialize and save the actions snapshot map
	 * @param trailFileName
	 * @param entities
	 */
	public void save(String trailFileName, Map<String, RpcEntitySnapshot> entities) {
		OutputStream trailOut = null;
		try {
			// a leading '/' is dropped so the trail file path is relative
			if (trailFileName.startsWith("/")) {
				trailFileName = trailFileName.substring(1);
			}
			// After the strip, "/trails/a.json" becomes "trails/a.json", resolved against the
			// working directory.
			File trailFile = new File(trailFileName);
			if (!trailFile.exists()) {
				File parentDir = trailFile.getParentFile();
				// A bare file name has no parent, so no directories are created.
				if (parentDir != null) {
					parentDir.mkdirs();
				}
				trailFile.createNewFile();
			}
			// An existing file is truncated and fully rewritten.
			trailOut = new FileOutputStream(trailFile);
			mapper.writerWithDefaultPrettyPrinter().writeValue(trailOut, entities);

			log.info("*** Trail file created in:" + trailFile.getAbsolutePath());
		} catch (Exception e) {
			log.error("Failed to save trail file", e);
		} finally {
			// Runs even when opening the file failed, in which case trailOut is still null.
			IOUtils.closeQuietly(trailOut);
		}
	}

}
