package org.obnelor.impl.support.registry.sdk;

import org.obnelor.core.annotations.rpc.RpcEntity;
import org.obnelor.core.annotations.rpc.RpcField;

/**
 * An entity without caching: no key paths are collected for it.
 */
@RpcEntity
public class Teller implements org.obnelor.core.rpc.RpcEntity {

	/**
	 * Marked as a key, yet no path is collected because Teller has no cache.
	 */
	@RpcField(length = 6, key = true)
	private String tellerId;
}
