package org.obnelor.core.modules.trail;

import java.io.OutputStream;

import org.obnelor.core.Snapshot;

/**
 * Writes a session trail to a stream.
 */
public interface TrailWriter {

	/**
	 * Takes a trail of any Snapshot subtype, so trails of every kind share one writer.
	 */
	void write(SessionTrail<? extends Snapshot> trail, OutputStream out);
}
