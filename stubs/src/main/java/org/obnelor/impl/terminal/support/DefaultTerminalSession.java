package org.obnelor.impl.terminal.support;

import org.obnelor.core.SessionAction;
import org.obnelor.core.terminal.ScreenEntity;
import org.obnelor.core.terminal.TerminalConnection;
import org.obnelor.core.terminal.TerminalSession;
import org.obnelor.core.terminal.actions.TerminalAction;
import org.obnelor.impl.support.SessionModules;
import org.obnelor.impl.terminal.support.proxy.ScreenEntityMethodInterceptor;
import org.obnelor.utils.ReflectionUtil;

/**
 * Stand-in for the terminal session of the terminal engine (screen navigation and binding over a
 * TN3270/5250 connection), which is not part of this program and cannot be had. It lets the project's code
 * run: getEntity returns a new instance of the screen entity class, doAction returns the entity it was given,
 * and the session remembers the last action's class. No host is reached.
 */
public class DefaultTerminalSession implements TerminalSession {

	private String orchestratedKey;
	private TerminalConnection connection;
	private SessionModules sessionModules;
	private ScreenEntityMethodInterceptor interceptor;
	private Class<? extends SessionAction<?>> actionClass;

	/**
	 * A new instance of the screen entity class; the keys are not bound into it.
	 */
	@Override
	public <S> S getEntity(Class<S> screenEntityClass, Object... keys) {
		actionClass = null;
		return screenEntityClass.cast(ReflectionUtil.newInstance(screenEntityClass));
	}

	/**
	 * Remembers the action's class and returns the entity as it was sent.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <S extends ScreenEntity> S doAction(TerminalAction action, S screenEntity, Object... keys) {
		actionClass = (Class<? extends SessionAction<?>>) action.getClass();
		return screenEntity;
	}

	/**
	 * The class of the last action sent; null after a getEntity.
	 */
	public Class<? extends SessionAction<?>> getActionClass() {
		return actionClass;
	}

	@Override
	public String getOrchestratedKey() {
		return orchestratedKey;
	}

	public void setOrchestratedKey(String orchestratedKey) {
		this.orchestratedKey = orchestratedKey;
	}

	public void setConnection(TerminalConnection connection) {
		this.connection = connection;
	}

	public void setSessionModules(SessionModules sessionModules) {
		this.sessionModules = sessionModules;
	}

	public void setInterceptor(ScreenEntityMethodInterceptor interceptor) {
		this.interceptor = interceptor;
	}
}
