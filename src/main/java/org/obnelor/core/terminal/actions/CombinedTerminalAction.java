package org.obnelor.core.terminal.actions;

import java.util.Objects;

/**
 * A terminal action pressed with an additional key (SHIFT + F1, ALT + F1, ...); two are equal when key and action are.
 */
public class CombinedTerminalAction extends TerminalActions.SimpleTerminalAction {

	/**
	 * Defaults to NONE, so an action with no key set compares as a plain press.
	 */
	private TerminalAction.AdditionalKey additionalKey = TerminalAction.AdditionalKey.NONE;
	private Class<? extends TerminalAction> terminalAction;

	public void setAdditionalKey(TerminalAction.AdditionalKey additionalKey) {
		this.additionalKey = additionalKey;
	}

	public void setTerminalAction(Class<? extends TerminalAction> terminalAction) {
		this.terminalAction = terminalAction;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof, so a subclass instance may equal this one when key and action match.
		if (!(other instanceof CombinedTerminalAction)) {
			return false;
		}
		CombinedTerminalAction action = (CombinedTerminalAction) other;
		return additionalKey == action.additionalKey && Objects.equals(terminalAction, action.terminalAction);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal actions hash alike.
		return Objects.hash(additionalKey, terminalAction);
	}
}
