package org.obnelor.core;

/**
 * An action that runs on a session of type S.
 */
public interface SessionAction<S> {

	/**
	 * The keys are varargs, so a call with none gets an empty array.
	 */
	void perform(S session, Object entity, Object... keys);
}
