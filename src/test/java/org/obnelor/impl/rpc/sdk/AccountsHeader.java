/*
 * Declares the header part of an RPC structure with three fields, each exposed through a getter
 * and a setter. The open date is written as yyMMdd, the active flag as Y or N, and the account
 * kind takes one character.
 */
package org.obnelor.impl.rpc.sdk;

import java.util.Date;

import org.obnelor.core.annotations.rpc.RpcBooleanField;
import org.obnelor.core.annotations.rpc.RpcDateField;
import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcPart;

@RpcPart(name = "Header")
public class AccountsHeader {

	/**
	 * Six characters hold the yyMMdd pattern, two digits each for year, month and day.
	 */
	@RpcField(length = 6)
	@RpcDateField(pattern = "yyMMdd")
	private Date openedOn;

	@RpcField(length = 1)
	@RpcBooleanField(trueValue = "Y", falseValue = "N")
	private Boolean active;

	@RpcField(length = 1)
	private AccountKind kind;

	public Date getOpenedOn() {
		return openedOn;
	}

	public void setOpenedOn(Date openedOn) {
		this.openedOn = openedOn;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public AccountKind getKind() {
		return kind;
	}

	public void setKind(AccountKind kind) {
		this.kind = kind;
	}
}
