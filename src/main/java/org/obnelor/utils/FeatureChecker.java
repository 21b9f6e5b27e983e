package org.obnelor.utils;

import org.springframework.util.ClassUtils;

/**
 * Tells which optional libraries the program can use.
 */
public final class FeatureChecker {

	private FeatureChecker() {
	}

	/**
	 * True when ICU's bidirectional text support is on the class path.
	 */
	public static boolean isSupportBidi() {
		// Looks the class up by name, so this class still loads when ICU is absent.
		return ClassUtils.isPresent("com.ibm.icu.text.Bidi", FeatureChecker.class.getClassLoader());
	}
}
