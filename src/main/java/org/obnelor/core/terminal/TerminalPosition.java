package org.obnelor.core.terminal;

/**
 * A row and column on a terminal screen.
 */
public interface TerminalPosition {

	/**
	 * No range is enforced here; row and column together locate one screen cell.
	 */
	int getRow();

	int getColumn();
}
