/*
 * Subclasses its inherited proxy creator unchanged apart from declaring a serialization version
 * identifier.
 */
package org.obnelor.impl.aop.services;

import org.obnelor.core.aop.OpenLegacyBeanNameAutoProxyCreator;

public class ServiceBeanNameAutoProxyCreator extends OpenLegacyBeanNameAutoProxyCreator {

	private static final long serialVersionUID = 1L;

}
