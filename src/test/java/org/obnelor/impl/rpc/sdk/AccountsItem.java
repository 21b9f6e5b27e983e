/*
 * Declares the item part of an RPC structure: a ten-character account number, and a nine-character
 * balance from 0 to 1000000 with two decimal places.
 */
package org.obnelor.impl.rpc.sdk;

import java.math.BigDecimal;

import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcNumericField;
import org.obnelor.core.annotations.rpc.RpcPart;

@RpcPart(name = "Item")
public class AccountsItem {

	@RpcField(length = 10)
	private String number;

	/**
	 * Nine is the digit count of the largest balance, 1000000 with two decimal places (7 + 2).
	 */
	@RpcField(length = 9)
	@RpcNumericField(minimumValue = 0, maximumValue = 1000000, decimalPlaces = 2)
	private BigDecimal balance;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
}
