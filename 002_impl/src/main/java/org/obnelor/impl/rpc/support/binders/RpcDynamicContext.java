package org.obnelor.impl.rpc.support.binders;

import java.util.List;

import org.obnelor.core.rpc.RpcEntity;

/**
 * Root object for dynamic expressions: the entity being bound and the live stack of list indexes.
 */
public class RpcDynamicContext {

	RpcEntity entity;
	List<Integer> indexes;

	public void setEntity(RpcEntity entity) {
		this.entity = entity;
	}

	public void setIndexes(List<Integer> indexes) {
		this.indexes = indexes;
	}

	public RpcEntity getEntity() {
		return entity;
	}

	public List<Integer> getIndexes() {
		return indexes;
	}

	public RpcDynamicContext(RpcEntity entity, List<Integer> indexes) {
		this.entity = entity;
		this.indexes = indexes;
	}
}
