/*
 * Test RPC part, declared with no annotation attributes, holding one BigDecimal amount of length
 * 9.
 */
package org.obnelor.impl.support.registry.loans.schedule;

import java.math.BigDecimal;

import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcPart;

@RpcPart
public class Installment {

	@RpcField(length = 9)
	private BigDecimal amount;
}
