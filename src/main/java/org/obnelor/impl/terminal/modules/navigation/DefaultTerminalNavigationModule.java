package org.obnelor.impl.terminal.modules.navigation;

import org.obnelor.core.modules.SessionModule;
import org.obnelor.core.terminal.actions.TerminalAction;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class DefaultTerminalNavigationModule implements SessionModule {

	/**
	 * This holds a Class object, not an instance, and stays null until set.
	 */
	private Class<? extends TerminalAction> defaultExitActionClass;

	public void setDefaultExitActionClass(Class<? extends TerminalAction> defaultExitActionClass) {
		this.defaultExitActionClass = defaultExitActionClass;
	}

	/**
	 * The body is empty, so repeated calls have no effect.
	 */
	@Override
	public void destroy() {
		// holds nothing to release
	}
}
