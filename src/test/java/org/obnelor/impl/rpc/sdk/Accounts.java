/*
 * Declares a test entity that the registry, binders, size scanner and validators read. Inquire is
 * its only action, at path ACCINQ, and its field annotations set lengths, list counts and
 * directions.
 */
package org.obnelor.impl.rpc.sdk;

import java.util.List;

import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.annotations.rpc.RpcActions;
import org.obnelor.core.annotations.rpc.RpcActions.Action;
import org.obnelor.core.annotations.rpc.RpcEntity;
import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcList;
import org.obnelor.core.rpc.actions.RpcAction;

/**
 * A test host program: the accounts of a customer, a header part (declared without @RpcField), a list
 * of three account parts and a list of two notes.
 */
@RpcEntity(name = "Accounts")
@RpcActions(actions = { @Action(action = Accounts.Inquire.class, path = "ACCINQ") })
public class Accounts implements org.obnelor.core.rpc.RpcEntity {

	// Input only, so it is written to the host and never read back.
	@RpcField(length = 8, required = true, regularExpression = "[A-Z0-9]+", direction = Direction.INPUT)
	private String customerId;

	// Unannotated, yet the registry still registers it as a part.
	private AccountsHeader header;

	// Output only: binding yields three elements, with null fields where the host sends nothing.
	@RpcField(direction = Direction.OUTPUT)
	@RpcList(count = 3)
	private List<AccountsItem> items;

	// Each note takes 20 characters, 40 for both.
	@RpcField(length = 20, direction = Direction.OUTPUT)
	@RpcList(count = 2)
	private List<String> notes;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public AccountsHeader getHeader() {
		return header;
	}

	public void setHeader(AccountsHeader header) {
		this.header = header;
	}

	public List<AccountsItem> getItems() {
		return items;
	}

	public void setItems(List<AccountsItem> items) {
		this.items = items;
	}

	public List<String> getNotes() {
		return notes;
	}

	public void setNotes(List<String> notes) {
		this.notes = notes;
	}

	public static class Inquire extends RpcAction {
	}
}
