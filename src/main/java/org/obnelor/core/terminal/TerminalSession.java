package org.obnelor.core.terminal;

import org.obnelor.core.Session;
import org.obnelor.core.terminal.actions.TerminalAction;

/**
 * A session with a terminal host: screens are read as entities and actions are sent on them.
 */
public interface TerminalSession extends Session {

	<S> S getEntity(Class<S> screenEntityClass, Object... keys);

	<S extends ScreenEntity> S doAction(TerminalAction action, S screenEntity, Object... keys);
}
