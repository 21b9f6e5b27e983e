package org.obnelor.impl;

import com.mainframe_ts_sdk.openlegacy.Fininq2;
import com.mainframe_ts_sdk.openlegacy.Fininq2Dfhcommarea;

import org.obnelor.core.rpc.actions.RpcAction;

/**
 * Host calls the tests make on the program's mainframeTsSdkSession, answered by the recorded trail.
 */
public class HostCalls {

	/**
	 * The recorded Fininq2 input.
	 */
	public static Fininq2 fininq2() {
		// Only the customer id is set, matching the recorded call.
		Fininq2 fininq2 = new Fininq2();
		fininq2.setDfhcommarea(new Fininq2Dfhcommarea());
		fininq2.getDfhcommarea().setCustId("C123");
		return fininq2;
	}

	/**
	 * An action Fininq2 does not have, so the session refuses it.
	 */
	public static class Unknown extends RpcAction {
	}
}
