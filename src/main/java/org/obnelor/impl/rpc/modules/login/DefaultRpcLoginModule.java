package org.obnelor.impl.rpc.modules.login;

import org.obnelor.impl.rpc.support.RpcSessionModuleAdapter;

/**
 * Logs its session in to the host.
 */
public class DefaultRpcLoginModule extends RpcSessionModuleAdapter {

	private static final long serialVersionUID = 1L;

	/**
	 * Needs its session bound first; credentials pass through unchanged.
	 */
	public void login(String user, String password) {
		getSession().login(user, password);
	}
}
