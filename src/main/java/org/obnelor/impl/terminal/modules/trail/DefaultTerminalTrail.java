package org.obnelor.impl.terminal.modules.trail;

import org.obnelor.core.Snapshot;
import org.obnelor.core.modules.trail.SessionTrail;
import org.obnelor.core.terminal.module.TerminalSessionTrail;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class DefaultTerminalTrail implements TerminalSessionTrail, SessionTrail<Snapshot> {

	/**
	 * Stays 0 until set; the setter does not check the value.
	 */
	private int historyCount;

	public void setHistoryCount(int historyCount) {
		this.historyCount = historyCount;
	}
}
