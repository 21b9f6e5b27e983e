package org.obnelor.impl.rpc.sdk;

import org.obnelor.core.annotations.rpc.RpcDynamicField;
import org.obnelor.core.annotations.rpc.RpcEntity;
import org.obnelor.core.annotations.rpc.RpcField;

/**
 * A test host program: a memo as long as its text, and a route whose target branch is a
 * non-structural part.
 */
@RpcEntity(name = "Transfer")
public class Transfer implements org.obnelor.core.rpc.RpcEntity {

	/**
	 * Declared length is 40, but the dynamic length expression takes the memo's own length, for
	 * example 5 for "hello".
	 */
	@RpcField(length = 40)
	@RpcDynamicField(length = "entity.memo.length()")
	private String memo;

	@RpcField
	private TransferRoute route;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public TransferRoute getRoute() {
		return route;
	}

	public void setRoute(TransferRoute route) {
		this.route = route;
	}
}
