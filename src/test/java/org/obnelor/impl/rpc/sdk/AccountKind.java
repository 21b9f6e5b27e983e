/*
 * Maps each account kind to the one-letter host value that getValue returns, "S" or "C".
 */
package org.obnelor.impl.rpc.sdk;

import org.obnelor.core.definitions.EnumGetValue;

public enum AccountKind implements EnumGetValue {
	SAVINGS("S"), CHECKING("C");

	private final String value;

	AccountKind(String value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
