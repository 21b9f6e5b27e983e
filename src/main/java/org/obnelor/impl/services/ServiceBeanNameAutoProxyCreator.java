package org.obnelor.impl.services;

import org.obnelor.core.aop.OpenLegacyBeanNameAutoProxyCreator;

/**
 * This class will be serve as entry point for service based aspects that should be applied
 */
public class ServiceBeanNameAutoProxyCreator extends OpenLegacyBeanNameAutoProxyCreator {

	/**
	 * Only needed because the Spring proxy creator base is serializable; the class adds no
	 * behaviour of its own.
	 */
	private static final long serialVersionUID = 1L;

}
