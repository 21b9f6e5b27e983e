package org.obnelor.core.terminal.actions;

/**
 * A terminal action that the action mapper turns into a key command.
 */
public interface TerminalMappedAction extends TerminalAction {
}
