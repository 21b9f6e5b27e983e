package com.acme.bank;

/**
 * The answer of a caller's cached service, in a package of the caller's own.
 */
public class Balance {
	public String account;
	/**
	 * The count of the service call that made this answer. An unchanged count means the cache
	 * answered.
	 */
	public int call;
}
