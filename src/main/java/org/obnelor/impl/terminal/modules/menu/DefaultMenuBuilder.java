package org.obnelor.impl.terminal.modules.menu;

import org.obnelor.core.modules.menu.MenuBuilder;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class DefaultMenuBuilder implements MenuBuilder {

	/**
	 * Stays null until setOrchestratedKey is called by the configuration.
	 */
	private String orchestratedKey;

	public void setOrchestratedKey(String orchestratedKey) {
		this.orchestratedKey = orchestratedKey;
	}
}
