package org.obnelor.core.modules;

/**
 * A module a session carries; destroy runs when the session ends.
 */
public interface SessionModule {

	/**
	 * Free what the module holds here; RPC session modules inherit this method.
	 */
	void destroy();
}
