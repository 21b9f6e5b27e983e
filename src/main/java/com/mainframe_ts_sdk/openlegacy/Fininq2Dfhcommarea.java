/*
 * Carries the request and reply of one host call: a 10-character customer id marked as input only,
 * and a list of card structures marked as output only.
 */
package com.mainframe_ts_sdk.openlegacy;

import java.util.List;

import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcList;
import org.obnelor.core.annotations.rpc.RpcPart;

/**
 * The communication area of FININQ2: the customer id in, up to five credit cards out.
 */
@RpcPart(name = "Dfhcommarea")
public class Fininq2Dfhcommarea {

	@RpcField(length = 10, originalName = "CUST-ID", direction = Direction.INPUT)
	private String custId;

	/**
	 * RpcList fixes this at 5 host occurrences; a count of 0 would mean the count is not fixed.
	 */
	@RpcField(originalName = "CREDIT-CARDS", direction = Direction.OUTPUT)
	@RpcList(count = 5)
	private List<Fininq2CreditCards> creditCards;

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public List<Fininq2CreditCards> getCreditCards() {
		return creditCards;
	}

	public void setCreditCards(List<Fininq2CreditCards> creditCards) {
		this.creditCards = creditCards;
	}
}
