package org.obnelor.impl.services.ws;

import org.obnelor.core.exceptions.OpenLegacyException;

/**
 * Methods taking src and methodName read binding rules from that method's annotations. The
 * deprecated ones bind without a method.
 */
public interface ServiceBinder {

	@Deprecated
	<T> T bindInputs(String alias, T dest, Object src);

	@Deprecated
	<T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException;

	@Deprecated
	<T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException;

	<T> T bindInputs(Object src, String methodName, String alias, T dest, Object sourceObj);

	<T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException;

	<T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities)
			throws OpenLegacyException;

}
