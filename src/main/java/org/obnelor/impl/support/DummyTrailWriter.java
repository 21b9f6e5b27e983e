package org.obnelor.impl.support;

import java.io.OutputStream;

import org.obnelor.core.Snapshot;
import org.obnelor.core.modules.trail.SessionTrail;
import org.obnelor.core.modules.trail.TrailWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a default implementation of {@link TrailWriter} to enable spring initialization even if there is no
 * specific implementation of {@link TrailWriter}. Generally this class would be override by user definition
 * 
 */
public class DummyTrailWriter implements TrailWriter {

	private final static Logger log = LoggerFactory.getLogger(DummyTrailWriter.class);

	/**
	 * The trail and stream are ignored: nothing is written to out and the stream is neither
	 * flushed nor closed. Each call only logs a warning.
	 */
	public void write(SessionTrail<? extends Snapshot> trail, OutputStream out) {
		log.warn("Write called in TrailWriter but no implementation was specified.");
	}

}
