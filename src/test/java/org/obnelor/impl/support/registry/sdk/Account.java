/*
 * Test RPC entity with one action, Inquire, mapped to path ACCINQ and cached with a timeToLive of
 * 60000. The string accountId of length 8 is a key, holder nests a Holder part, and scores is a
 * list of four integers, each of length 3 with a maximumValue of 100.
 */
package org.obnelor.impl.support.registry.sdk;

import java.util.List;

import org.obnelor.core.annotations.cache.OLCache;
import org.obnelor.core.annotations.rpc.RpcActions;
import org.obnelor.core.annotations.rpc.RpcActions.Action;
import org.obnelor.core.annotations.rpc.RpcEntity;
import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcList;
import org.obnelor.core.annotations.rpc.RpcNumericField;
import org.obnelor.core.rpc.actions.RpcAction;

/**
 * A cached entity of a test SDK package, with key fields in its parts.
 */
@RpcEntity
@RpcActions(actions = @Action(action = Account.Inquire.class, path = "ACCINQ", olCache = @OLCache(timeToLive = 60000)))
public class Account implements org.obnelor.core.rpc.RpcEntity {

	@RpcField(length = 8, key = true)
	private String accountId;

	@RpcField
	private Holder holder;

	@RpcField(length = 3)
	@RpcList(count = 4)
	@RpcNumericField(maximumValue = 100)
	private List<Integer> scores;

	// Empty action class that the @RpcActions entry above refers to.
	public static class Inquire extends RpcAction {
	}
}
