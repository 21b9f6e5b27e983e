/*
 * Test entity for a host program that takes a three-letter currency and returns a rate. Its Quote
 * action runs path RATEQ with OLCache set, and the class carries OLCacheable. Currency is its only
 * field with key = true.
 */
package com.acme.bank;

import java.math.BigDecimal;

import org.obnelor.core.annotations.cache.OLCache;
import org.obnelor.core.annotations.cache.OLCacheable;
import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.annotations.rpc.RpcActions;
import org.obnelor.core.annotations.rpc.RpcActions.Action;
import org.obnelor.core.annotations.rpc.RpcEntity;
import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.rpc.actions.RpcAction;

/**
 * A caller's host program, in a package of the caller's own, whose answers are cached by currency.
 */
@RpcEntity(name = "Rates")
@OLCacheable
@RpcActions(actions = { @Action(action = Rates.Quote.class, path = "RATEQ", olCache = @OLCache) })
public class Rates implements org.obnelor.core.rpc.RpcEntity {

	// Because the direction is INPUT, DirectionUtil.isInput is true and isOutput is false, so the
	// currency is sent to the host but not read back.
	@RpcField(length = 3, key = true, direction = Direction.INPUT)
	private String currency;

	// Because the direction is OUTPUT, the rate is only read back from the host and never sent.
	@RpcField(length = 9, direction = Direction.OUTPUT)
	private BigDecimal rate;

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	// Empty action class; the RpcActions annotation ties it to path RATEQ.
	public static class Quote extends RpcAction {
	}
}
