/*
 * Holds one occurrence of the card structure that the host program fills: two text fields of
 * lengths 16 and 10, and two integers of length 7 with a lower bound. The RPC layer reads the
 * annotations to map each field to its host name and length, and the getters and setters give
 * plain access.
 */
package com.mainframe_ts_sdk.openlegacy;

import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcNumericField;
import org.obnelor.core.annotations.rpc.RpcPart;

/**
 * One credit card of the customer: its number, type, limit and the part of the limit used.
 */
@RpcPart(name = "CreditCards")
public class Fininq2CreditCards {

	@RpcField(length = 16, originalName = "CARD-NUMBER")
	private String cardNumber;

	@RpcField(length = 10, originalName = "CARD-TYPE")
	private String cardType;

	/**
	 * Sets the lower bound to 0 instead of the default -Double.MAX_VALUE, so a negative limit or
	 * usage falls outside the declared range.
	 */
	@RpcField(length = 7, originalName = "CARD-LIMIT")
	@RpcNumericField(minimumValue = 0)
	private Integer cardLimit;

	@RpcField(length = 7, originalName = "CARD-USAGE")
	@RpcNumericField(minimumValue = 0)
	private Integer cardUsage;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public Integer getCardLimit() {
		return cardLimit;
	}

	public void setCardLimit(Integer cardLimit) {
		this.cardLimit = cardLimit;
	}

	public Integer getCardUsage() {
		return cardUsage;
	}

	public void setCardUsage(Integer cardUsage) {
		this.cardUsage = cardUsage;
	}
}
