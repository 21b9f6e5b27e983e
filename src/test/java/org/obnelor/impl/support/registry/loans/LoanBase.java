package org.obnelor.impl.support.registry.loans;

import org.obnelor.core.annotations.rpc.RpcField;

/**
 * The fields that the loan programs share.
 */
public class LoanBase {

	/**
	 * A key field that Loan inherits from a class without RPC annotations.
	 */
	@RpcField(length = 8, key = true)
	private String loanId;
}
