package org.obnelor.core.annotations.services;

/**
 * Where a service field travels in a REST call.
 */
public enum RestLocation {
	/**
	 * The only location, so every ServiceField travels in the query string.
	 */
	QUERY
}
