package org.obnelor.impl.terminal.modules.messages;

import org.obnelor.core.modules.SessionModule;
import org.obnelor.core.terminal.actions.TerminalAction;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class DefaultTerminalMessagesModule implements SessionModule {

	/**
	 * This holds a Class object, not an instance, and stays null until set.
	 */
	private Class<? extends TerminalAction> defaultSkipActionClass;

	public void setDefaultSkipActionClass(Class<? extends TerminalAction> defaultSkipActionClass) {
		this.defaultSkipActionClass = defaultSkipActionClass;
	}

	/**
	 * The body is empty, so repeated calls have no effect.
	 */
	@Override
	public void destroy() {
		// holds nothing to release
	}
}
