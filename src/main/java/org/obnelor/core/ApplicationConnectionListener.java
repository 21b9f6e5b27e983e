package org.obnelor.core;

/**
 * A session module told about the connection events of its session.
 */
public interface ApplicationConnectionListener {

	default void beforeConnect(ApplicationConnection<?, ?> connection) {
	}

	default void afterConnect(ApplicationConnection<?, ?> connection) {
	}

	/**
	 * The only method a listener must implement; both connect hooks default to doing nothing.
	 */
	void afterAction(ApplicationConnection<?, ?> connection, RemoteAction action, Snapshot result, String entityName);
}
