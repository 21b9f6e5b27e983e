package org.obnelor.impl.services.ws;

import org.obnelor.core.exceptions.OpenLegacyException;

/**
 * Binds service inputs and outputs to entities, where the service input names the output fields it wants.
 */
public interface DynamicServiceBinder {

	<T> T bindInputs(Object src, String methodName, String alias, T dest, Object input);

	<T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException;

	<T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities) throws OpenLegacyException;

	/**
	 * The entity with the list of the field names that the service input asks for.
	 */
	<T> T bindInputTagNames(Object serviceIn, Object serviceOut, T entity) throws Exception;

	/**
	 * Kept for older callers. DynamicServiceBinderImpl throws UnsupportedOperationException here,
	 * while MSBinder hands the call to DefaultServiceBinder.
	 */
	@Deprecated
	<T> T bindInputs(String alias, T dest, Object src);

	/**
	 * Deprecated like the overload above: DynamicServiceBinderImpl rejects it and MSBinder
	 * delegates it.
	 */
	@Deprecated
	<T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException;

	/**
	 * Deprecated like the overloads above, with the same behaviour in each implementation.
	 */
	@Deprecated
	<T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException;
}
