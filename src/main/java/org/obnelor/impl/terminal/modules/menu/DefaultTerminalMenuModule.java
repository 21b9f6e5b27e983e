package org.obnelor.impl.terminal.modules.menu;

import org.obnelor.core.modules.SessionModule;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class DefaultTerminalMenuModule implements SessionModule {

	/**
	 * Stays null until setOrchestratedKey is called.
	 */
	private String orchestratedKey;

	public void setOrchestratedKey(String orchestratedKey) {
		this.orchestratedKey = orchestratedKey;
	}

	/**
	 * The body is empty, so repeated calls have no effect.
	 */
	@Override
	public void destroy() {
		// holds nothing to release
	}
}
