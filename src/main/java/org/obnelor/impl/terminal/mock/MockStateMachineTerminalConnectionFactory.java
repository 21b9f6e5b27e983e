package org.obnelor.impl.terminal.mock;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class MockStateMachineTerminalConnectionFactory extends MockTerminalConnectionFactory {

	/**
	 * Each flag stays false until its setter runs.
	 */
	private boolean verifySend;
	private boolean exactCursor;
	private boolean exactFields;
	private boolean exactCommand;

	/**
	 * The setters only store the value; this class reads none of them.
	 */
	public void setVerifySend(boolean verifySend) {
		this.verifySend = verifySend;
	}

	public void setExactCursor(boolean exactCursor) {
		this.exactCursor = exactCursor;
	}

	public void setExactFields(boolean exactFields) {
		this.exactFields = exactFields;
	}

	public void setExactCommand(boolean exactCommand) {
		this.exactCommand = exactCommand;
	}
}
