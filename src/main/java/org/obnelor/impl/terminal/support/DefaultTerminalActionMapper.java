package org.obnelor.impl.terminal.support;

import java.util.Map;

import org.obnelor.core.terminal.TerminalActionMapper;
import org.obnelor.core.terminal.actions.TerminalAction;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class DefaultTerminalActionMapper implements TerminalActionMapper {

	private Map<TerminalAction, Object> actionMappings;

	/**
	 * The map is stored as given, not copied, and stays null until set.
	 */
	public void setActionMappings(Map<TerminalAction, Object> actionMappings) {
		this.actionMappings = actionMappings;
	}
}
