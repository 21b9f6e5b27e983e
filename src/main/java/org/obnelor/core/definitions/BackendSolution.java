package org.obnelor.core.definitions;

/**
 * The kind of back end a project talks to.
 */
public enum BackendSolution {
	/**
	 * Only JDBC is named; every other kind of back end is OTHER.
	 */
	JDBC, OTHER
}
