package com.mainframe_ts_sdk.openlegacy;

import org.obnelor.core.annotations.rpc.RpcActions;
import org.obnelor.core.annotations.rpc.RpcActions.Action;
import org.obnelor.core.annotations.rpc.RpcEntity;
import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.rpc.actions.RpcAction;

/**
 * The FININQ2 host program: the credit cards of a customer, exchanged in its DFHCOMMAREA.
 */
@RpcEntity(name = "Fininq2")
@RpcActions(actions = { @Action(action = Fininq2.Execute.class, path = "FININQ2") })
public class Fininq2 implements org.obnelor.core.rpc.RpcEntity {

	// The program's inputs and outputs all travel in this one commarea field, laid out by its part
	// class.
	@RpcField(originalName = "DFHCOMMAREA")
	private Fininq2Dfhcommarea dfhcommarea;

	public Fininq2Dfhcommarea getDfhcommarea() {
		return dfhcommarea;
	}

	// Replaces the whole commarea, so values already set on the old one, such as custId, are
	// dropped from this entity.
	public void setDfhcommarea(Fininq2Dfhcommarea dfhcommarea) {
		this.dfhcommarea = dfhcommarea;
	}

	/**
	 * Runs the program.
	 */
	public static class Execute extends RpcAction {
	}
}
