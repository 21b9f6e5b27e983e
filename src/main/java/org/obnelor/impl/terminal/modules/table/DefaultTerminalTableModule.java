package org.obnelor.impl.terminal.modules.table;

import org.obnelor.core.modules.SessionModule;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class DefaultTerminalTableModule implements SessionModule {

	/**
	 * The body is empty, so repeated calls have no effect.
	 */
	@Override
	public void destroy() {
		// holds nothing to release
	}
}
