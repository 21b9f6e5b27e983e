package org.obnelor.impl.terminal.modules.globals;

import org.obnelor.core.modules.SessionModule;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates it.
 */
public class DefaultGlobalsModule implements SessionModule {

	/**
	 * The body is empty, so repeated calls have no effect.
	 */
	@Override
	public void destroy() {
		// holds nothing to release
	}
}
