package org.obnelor.impl;

import org.obnelor.core.SessionFactory;
import org.obnelor.core.exceptions.SessionInitException;

/**
 * Callbacks on session lifecycle; newSession may throw SessionInitException, while endSession
 * declares no checked exception.
 */
public interface SessionPoolListener {

	/**
	 * Invoked when a new session is created
	 * 
	 * @param sessionFactory
	 * @throws SessionInitException
	 */
	void newSession(SessionFactory<?, ?> sessionFactory) throws org.obnelor.core.exceptions.SessionInitException;

	/**
	 * Invoked when a session ends
	 * 
	 * @param sessionFactory
	 */
	void endSession(SessionFactory<?, ?> sessionFactory);
}
