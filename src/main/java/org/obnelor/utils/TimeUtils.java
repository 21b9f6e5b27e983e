package org.obnelor.utils;

/**
 * Timeout helpers; a timeout of 0 or less means none.
 */
public class TimeUtils {

	/**
	 * The stricter of a call's timeout and the one configured for it.
	 */
	public static long getTimeoutByPropagation(long timeout, long configuredTimeout) {
		// For example, (0, 5000) gives 5000, (3000, 5000) gives 3000 and (3000, 0) gives 3000.
		if (timeout <= 0) {
			return configuredTimeout;
		}
		return configuredTimeout <= 0 ? timeout : Math.min(timeout, configuredTimeout);
	}
}
