/*
 * Maps each JDBC result set concurrency mode to its java.sql.ResultSet int constant, returned by
 * getValue.
 */
package org.obnelor.core.db.enums;

import java.sql.ResultSet;

public enum ResultSetConcurrency {
	CONCUR_READ_ONLY(ResultSet.CONCUR_READ_ONLY), CONCUR_UPDATABLE(ResultSet.CONCUR_UPDATABLE);

	private int value;

	ResultSetConcurrency(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

}
