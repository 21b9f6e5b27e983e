/*
 * Hooks into RPC actions to record each call, and writes the recorded trail when the bean is
 * destroyed. afterAction turns every invoke action and its result into an RpcPersistedSnapshot and
 * passes it to the session trail, which keeps it only if saving is on. destroy hands the collected
 * entities and the file name to RpcTrailWriter. Both sessionTrail and rpcTrailWriter must be set
 * before either method runs.
 */
package org.obnelor.impl.rpc.modules.trail;

import javax.annotation.PreDestroy;

import org.obnelor.core.ApplicationConnection;
import org.obnelor.core.RemoteAction;
import org.obnelor.core.Snapshot;
import org.obnelor.core.modules.trail.RpcPersistedSnapshot;
import org.obnelor.core.modules.trail.RpcTrail;
import org.obnelor.core.rpc.RpcInvokeAction;
import org.obnelor.core.rpc.RpcResult;
import org.obnelor.core.rpc.modules.trail.RpcSessionTrail;
import org.obnelor.impl.rpc.support.RpcSessionModuleAdapter;

public class DefaultRpcTrailModule extends RpcSessionModuleAdapter implements RpcTrail {

	private static final long serialVersionUID = 1L;

	private RpcSessionTrail sessionTrail;
	private RpcTrailWriter rpcTrailWriter;

	public void afterAction(ApplicationConnection<?, ?> connection, RemoteAction action, Snapshot result, String entityName) {
		// The action must be an RpcInvokeAction and the result an RpcResult; other types fail with
		// ClassCastException.
		RpcInvokeAction rpcInvokeAction = (RpcInvokeAction)action;
		sessionTrail.appendSnapshot(new RpcPersistedSnapshot(entityName, rpcInvokeAction.getAction(),
				rpcInvokeAction.getEntity(), (RpcResult)result));
	}

	/**
	 * Writes the collected trail to the trail file when saving is enabled
	 */
	@Override
	@PreDestroy
	public void destroy() {
		// The writer is skipped entirely when saving is off, so no file is created or overwritten.
		if (sessionTrail.getSaveTrail() != null && Boolean.TRUE.equals(sessionTrail.getSaveTrail())) {
			rpcTrailWriter.save(sessionTrail.getTrailFileName(), sessionTrail.getEntities());
		}
	}

	public RpcSessionTrail getSessionTrail() {
		return sessionTrail;
	}

	public void setSessionTrail(RpcSessionTrail sessionTrail) {
		this.sessionTrail = sessionTrail;
	}

	public RpcTrailWriter getRpcTrailWriter() {
		return rpcTrailWriter;
	}

	public void setRpcTrailWriter(RpcTrailWriter rpcTrailWriter) {
		this.rpcTrailWriter = rpcTrailWriter;
	}

}
