/*
 * Wraps the entity a host call returned as an RpcResult; the final field is set once.
 */
package org.obnelor.common.rpc.support;

import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.RpcResult;

/**
 * The entity an RPC action returned.
 */
public class SimpleRpcResult implements RpcResult {

	private final RpcEntity entity;

	public SimpleRpcResult(RpcEntity entity) {
		this.entity = entity;
	}

	@Override
	public RpcEntity getEntity() {
		return entity;
	}
}
