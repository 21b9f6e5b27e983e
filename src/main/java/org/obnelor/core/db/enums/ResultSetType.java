/*
 * Wraps the three JDBC result set scroll types, each holding the matching java.sql.ResultSet int
 * constant that getValue returns.
 */
package org.obnelor.core.db.enums;

import java.sql.ResultSet;

public enum ResultSetType {
	TYPE_FORWARD_ONLY(ResultSet.TYPE_FORWARD_ONLY), TYPE_SCROLL_INSENSITIVE(ResultSet.TYPE_SCROLL_INSENSITIVE), TYPE_SCROLL_SENSITIVE(
			ResultSet.TYPE_SCROLL_SENSITIVE);

	private int value;

	ResultSetType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

}
