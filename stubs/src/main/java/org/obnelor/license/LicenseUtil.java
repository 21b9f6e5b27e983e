/*
 * STAND-IN for the licence library (org.obnelor.license), which cannot be had here. It is not the
 * real validator: there is no licence server to ask, so every key is refused.
 */
package org.obnelor.license;

/**
 * Validates a licence key; this stand-in refuses every key.
 */
public final class LicenseUtil {

	private LicenseUtil() {
	}

	public static void validateLicense(String key) throws Exception {
		throw new Exception("The licence key was refused: no licence server can validate it");
	}
}
