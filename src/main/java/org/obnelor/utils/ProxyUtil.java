package org.obnelor.utils;

import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.springframework.aop.framework.Advised;
import org.springframework.util.ClassUtils;

/**
 * Helpers for proxied classes.
 */
public class ProxyUtil {

	/**
	 * The class a proxy class was made for, or the class itself.
	 */
	public static Class<?> getOriginalClass(Class<?> type) {
		// Only a CGLIB subclass (a name with "$$") maps back to its superclass. Any other class is
		// returned as given.
		return ClassUtils.getUserClass(type);
	}

	/**
	 * The object a Spring proxy stands for; deep unwraps proxies of proxies too.
	 */
	public static Object getTargetObject(Object object, boolean deep) {
		Object target = object;
		// A non-proxy or null ends the loop at once and is returned unchanged.
		while (target instanceof Advised) {
			try {
				target = ((Advised) target).getTargetSource().getTarget();
			} catch (Exception e) {
				// getTarget declares Exception, so the failure is rethrown unchecked.
				throw new OpenLegacyRuntimeException(e);
			}
			// Without deep, only one layer is removed.
			if (!deep) {
				break;
			}
		}
		return target;
	}
}
