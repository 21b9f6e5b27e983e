package org.obnelor.impl.terminal.modules.messages;

import java.util.List;

import org.obnelor.core.modules.SessionModule;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class ResetMessagesModule implements SessionModule {

	private String messageField;
	private List<String> messages;

	public void setMessageField(String messageField) {
		this.messageField = messageField;
	}

	/**
	 * The list reference is stored as given, so later changes made by the caller show here.
	 */
	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	@Override
	public void destroy() {
		// holds nothing to release
	}
}
