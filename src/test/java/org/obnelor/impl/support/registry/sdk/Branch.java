/*
 * Test RPC entity with one key field, code, of length 4, and one action, Close, whose cache
 * annotation evicts all entries and gives no path.
 */
package org.obnelor.impl.support.registry.sdk;

import org.obnelor.core.annotations.cache.OLCacheEvict;
import org.obnelor.core.annotations.rpc.RpcActions;
import org.obnelor.core.annotations.rpc.RpcActions.Action;
import org.obnelor.core.annotations.rpc.RpcEntity;
import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.rpc.actions.RpcAction;

/**
 * An entity whose only action evicts: its key fields are collected too.
 */
@RpcEntity
@RpcActions(actions = @Action(action = Branch.Close.class, olCacheEvict = @OLCacheEvict(allEntries = true)))
public class Branch implements org.obnelor.core.rpc.RpcEntity {

	@RpcField(length = 4, key = true)
	private String code;

	// Empty action class that the @RpcActions entry above refers to.
	public static class Close extends RpcAction {
	}
}
