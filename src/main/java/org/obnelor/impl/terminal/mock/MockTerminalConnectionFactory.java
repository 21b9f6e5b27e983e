package org.obnelor.impl.terminal.mock;

import org.obnelor.core.terminal.TerminalConnectionFactory;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class MockTerminalConnectionFactory implements TerminalConnectionFactory {

	/**
	 * Stays null until setOrchestratedKey is called.
	 */
	private String orchestratedKey;

	public void setOrchestratedKey(String orchestratedKey) {
		this.orchestratedKey = orchestratedKey;
	}
}
