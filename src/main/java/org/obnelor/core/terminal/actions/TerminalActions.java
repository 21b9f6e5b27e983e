/*
 * Gives each terminal key its own action class, and every one shares the perform of
 * SimpleTerminalAction, which hands the action back to the terminal session it runs on. The key
 * classes hold no state, so only their class tells them apart.
 */
package org.obnelor.core.terminal.actions;

import org.obnelor.core.Session;
import org.obnelor.core.terminal.ScreenEntity;
import org.obnelor.core.terminal.TerminalSession;

/**
 * The keys of a terminal, as actions.
 */
public class TerminalActions {

	/**
	 * Sends itself, with the entity and keys, on the terminal session it is performed on.
	 */
	public static class SimpleTerminalAction implements TerminalMappedAction {

		/**
		 * The session is cast to TerminalSession and the entity to ScreenEntity, so a session or
		 * entity of another kind fails with a ClassCastException; the keys pass through unchanged.
		 */
		@Override
		public void perform(Session session, Object entity, Object... keys) {
			((TerminalSession) session).doAction(this, (ScreenEntity) entity, keys);
		}
	}

	/**
	 * The key classes below add nothing to SimpleTerminalAction; each is a distinct type for the
	 * session to act on.
	 */
	public static class ENTER extends SimpleTerminalAction {
	}

	public static class ESCAPE extends SimpleTerminalAction {
	}

	public static class F1 extends SimpleTerminalAction {
	}

	public static class F2 extends SimpleTerminalAction {
	}

	public static class F3 extends SimpleTerminalAction {
	}

	public static class F4 extends SimpleTerminalAction {
	}

	public static class F5 extends SimpleTerminalAction {
	}

	public static class F6 extends SimpleTerminalAction {
	}

	public static class F7 extends SimpleTerminalAction {
	}

	public static class F8 extends SimpleTerminalAction {
	}

	public static class F9 extends SimpleTerminalAction {
	}

	public static class F10 extends SimpleTerminalAction {
	}

	public static class F11 extends SimpleTerminalAction {
	}

	public static class F12 extends SimpleTerminalAction {
	}

	public static class PAGE_UP extends SimpleTerminalAction {
	}

	public static class PAGE_DOWN extends SimpleTerminalAction {
	}
}
