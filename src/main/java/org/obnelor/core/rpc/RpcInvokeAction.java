package org.obnelor.core.rpc;

import org.obnelor.core.RemoteAction;

/**
 * An RPC action as sent: its name and the entity it carried.
 */
public interface RpcInvokeAction extends RemoteAction {

	/**
	 * The action name as a string, as the recorded snapshots also keep it.
	 */
	String getAction();

	RpcEntity getEntity();
}
