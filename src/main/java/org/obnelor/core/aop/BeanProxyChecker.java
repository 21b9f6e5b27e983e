package org.obnelor.core.aop;

/**
 * Tells whether beans of a class should be proxied.
 */
public interface BeanProxyChecker {

	/**
	 * Returning false makes the proxy creator skip the bean even when its name matches.
	 */
	boolean needToProxy(Class<?> clazz);
}
