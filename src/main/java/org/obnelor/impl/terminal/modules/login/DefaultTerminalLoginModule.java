package org.obnelor.impl.terminal.modules.login;

import org.obnelor.core.modules.SessionModule;
import org.obnelor.core.terminal.actions.TerminalAction;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class DefaultTerminalLoginModule implements SessionModule {

	/**
	 * These hold Class objects, not instances, and stay null until set.
	 */
	private Class<? extends TerminalAction> loginActionClass;
	private Class<? extends TerminalAction> defaultExitActionClass;
	/**
	 * Stays 0 until set, and the setter stores any value without a range check.
	 */
	private int maxActionsToLogin;
	/**
	 * Stays 0 until set; the setter does not check the value.
	 */
	private long loginTimeout;
	private String orchestratedKey;

	public void setLoginActionClass(Class<? extends TerminalAction> loginActionClass) {
		this.loginActionClass = loginActionClass;
	}

	public void setDefaultExitActionClass(Class<? extends TerminalAction> defaultExitActionClass) {
		this.defaultExitActionClass = defaultExitActionClass;
	}

	public void setMaxActionsToLogin(int maxActionsToLogin) {
		this.maxActionsToLogin = maxActionsToLogin;
	}

	public void setLoginTimeout(long loginTimeout) {
		this.loginTimeout = loginTimeout;
	}

	public void setOrchestratedKey(String orchestratedKey) {
		this.orchestratedKey = orchestratedKey;
	}

	/**
	 * Nothing is held, so calling this again has no effect.
	 */
	@Override
	public void destroy() {
		// holds nothing to release
	}
}
