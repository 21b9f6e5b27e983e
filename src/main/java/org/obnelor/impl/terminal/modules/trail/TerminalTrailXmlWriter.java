package org.obnelor.impl.terminal.modules.trail;

import java.beans.XMLEncoder;
import java.io.OutputStream;

import org.obnelor.core.Snapshot;
import org.obnelor.core.modules.trail.SessionTrail;
import org.obnelor.core.modules.trail.TrailWriter;

/**
 * Writes a terminal session trail to the stream as XML, with the JDK's bean encoder.
 */
public class TerminalTrailXmlWriter implements TrailWriter {

	@Override
	public void write(SessionTrail<? extends Snapshot> trail, OutputStream out) {
		// Closing the XMLEncoder also closes the given stream, so the caller cannot write to it
		// afterwards.
		try (XMLEncoder encoder = new XMLEncoder(out)) {
			encoder.writeObject(trail);
		}
	}
}
