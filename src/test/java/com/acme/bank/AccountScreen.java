package com.acme.bank;

import org.obnelor.core.terminal.ScreenEntity;

/**
 * A caller's cached screen, in a package of the caller's own.
 */
public class AccountScreen implements ScreenEntity {
	/**
	 * Set by the test terminal session to its read count, so a cached screen keeps an earlier
	 * number.
	 */
	public int call;
}
