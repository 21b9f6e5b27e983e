package org.obnelor.impl.support;

import org.obnelor.core.modules.SessionModule;

/**
 * Base of the session modules: knows the session of type S it belongs to.
 */
public abstract class SessionModuleAdapter<S> implements SessionModule {

	/**
	 * Transient, so a deserialized module has no session until setSession is called again.
	 */
	private transient S session;

	public S getSession() {
		return session;
	}

	public void setSession(S session) {
		this.session = session;
	}

	@Override
	public void destroy() {
	}
}
