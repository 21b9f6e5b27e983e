package org.obnelor.impl.terminal.support;

import org.obnelor.core.terminal.TerminalConnection;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class TerminalConnectionDelegator implements TerminalConnection {

	/**
	 * Stays null until setOrchestratedKey is called.
	 */
	private String orchestratedKey;

	public void setOrchestratedKey(String orchestratedKey) {
		this.orchestratedKey = orchestratedKey;
	}
}
