package org.obnelor.utils;

import org.springframework.util.ClassUtils;

/**
 * Helpers for proxied classes.
 */
public class ProxyUtil {

	/**
	 * The class a proxy class was made for, or the class itself.
	 */
	public static Class<?> getOriginalClass(Class<?> type) {
		return ClassUtils.getUserClass(type);
	}
}
