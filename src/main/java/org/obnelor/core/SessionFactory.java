package org.obnelor.core;

/**
 * Hands out sessions of type S and takes them back; A is the kind of action they run.
 */
public interface SessionFactory<S, A> {

	S getSession();

	/**
	 * The counterpart of getSession: sessions handed out come back here.
	 */
	void returnSession(S session);
}
