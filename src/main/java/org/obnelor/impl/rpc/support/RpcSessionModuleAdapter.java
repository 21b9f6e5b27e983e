/*
 * Base for serializable RPC session modules: destroy does nothing, and readResolve, which Java
 * serialization calls after reading an object back, attaches the RpcSession bean from the Spring
 * context, so a deserialized module uses that context's session.
 */
package org.obnelor.impl.rpc.support;

import java.io.Serializable;

import org.obnelor.core.rpc.RpcSession;
import org.obnelor.core.rpc.RpcSessionModule;
import org.obnelor.impl.support.SessionModuleAdapter;
import org.obnelor.utils.SpringUtil;

public abstract class RpcSessionModuleAdapter extends SessionModuleAdapter<RpcSession> implements RpcSessionModule, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public void destroy() {

	}

	public Object readResolve() {
		RpcSession rpcSession = SpringUtil.getApplicationContext().getBean(RpcSession.class);
		setSession(rpcSession);
		return this;
	}
}
