/*
 * Mutable holder that pairs an RpcEntity with a list of integer indexes. Both are set by the
 * constructor and can be replaced through setters, and the list is stored and returned as given,
 * not copied.
 */
package org.obnelor.impl.rpc.support.binders;

import java.util.List;

import org.obnelor.core.rpc.RpcEntity;

public class RpcDynamicContext {
	private RpcEntity entity;
	private List<Integer> indexes;

	public RpcDynamicContext(RpcEntity entity, List<Integer> indexes) {
		this.entity = entity;
		this.indexes = indexes;
	}

	public RpcEntity getEntity() {
		return entity;
	}

	public List<Integer> getIndexes() {
		return indexes;
	}

	public void setEntity(RpcEntity entity) {
		this.entity = entity;
	}

	public void setIndexes(List<Integer> indexes) {
		this.indexes = indexes;
	}
}
