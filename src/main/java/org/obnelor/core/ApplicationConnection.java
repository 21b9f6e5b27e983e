package org.obnelor.core;

/**
 * A connection of a session to its host; S is the kind of result it returns and A the kind of action it runs.
 */
public interface ApplicationConnection<S, A> {

	/**
	 * Typed as Object, so callers must cast it to the concrete connection.
	 */
	Object getDelegate();

	boolean isConnected();

	void disconnect();
}
