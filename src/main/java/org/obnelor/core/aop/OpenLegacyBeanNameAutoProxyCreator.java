package org.obnelor.core.aop;

import org.springframework.aop.TargetSource;
import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;

/**
 * Proxies the beans whose names match, and of those only the ones the checker accepts.
 */
public class OpenLegacyBeanNameAutoProxyCreator extends BeanNameAutoProxyCreator {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is not serialized and stays null after deserialization until set again.
	 */
	private transient BeanProxyChecker checker;

	public void setChecker(BeanProxyChecker checker) {
		this.checker = checker;
	}

	@Override
	protected Object[] getAdvicesAndAdvisorsForBean(Class<?> beanClass, String beanName, TargetSource targetSource) {
		// With no checker, every bean whose name matches is proxied; the checker can only veto,
		// never add.
		if (checker != null && !checker.needToProxy(beanClass)) {
			return DO_NOT_PROXY;
		}
		return super.getAdvicesAndAdvisorsForBean(beanClass, beanName, targetSource);
	}
}
