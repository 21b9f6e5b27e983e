package org.obnelor.core.terminal.actions;

import org.obnelor.core.Session;
import org.obnelor.core.SessionAction;

/**
 * An action on a terminal screen.
 */
public interface TerminalAction extends SessionAction<Session> {

	/**
	 * The key held down with the action's key.
	 */
	enum AdditionalKey {
		/**
		 * NONE means the key is pressed alone.
		 */
		NONE, SHIFT, ALT
	}
}
