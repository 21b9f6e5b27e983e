package org.obnelor.impl.terminal.modules.trail;

import org.obnelor.core.modules.SessionModule;
import org.obnelor.core.modules.trail.SessionTrail;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class DefaultTerminalTrailModule implements SessionModule {

	private SessionTrail<?> sessionTrail;

	/**
	 * The trail reference is stored as given, so this module and the caller share the same trail.
	 */
	public void setSessionTrail(SessionTrail<?> sessionTrail) {
		this.sessionTrail = sessionTrail;
	}

	@Override
	public void destroy() {
		// holds nothing to release
	}
}
