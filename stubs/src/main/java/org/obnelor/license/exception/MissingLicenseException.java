/*
 * STAND-IN for the licence library (org.obnelor.license), which cannot be had here.
 */
package org.obnelor.license.exception;

/**
 * No licence key is configured (ol.license.key).
 */
public class MissingLicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public MissingLicenseException() {
		super("Missing licence key: set ol.license.key");
	}
}
