package org.obnelor.impl.terminal.support;

import org.obnelor.core.terminal.TerminalFieldSplitter;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class TerminalFieldByCharSplitter implements TerminalFieldSplitter {

	private String splitChar;
	/**
	 * Stays 0 until set; the setter does not check the value.
	 */
	private int charCount;

	/**
	 * Under the bean naming rules this setter writes the property "char", which is stored in
	 * splitChar.
	 */
	public void setChar(String splitChar) {
		this.splitChar = splitChar;
	}

	public void setCharCount(int charCount) {
		this.charCount = charCount;
	}
}
