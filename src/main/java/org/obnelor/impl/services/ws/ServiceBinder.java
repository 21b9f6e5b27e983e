/*
 * Contract for binders that map service inputs and outputs, locating the annotated method from a
 * source object and a method name. The three deprecated overloads without a method name default to
 * throwing UnsupportedOperationException, so an implementation must override them to accept such
 * calls.
 */
package org.obnelor.impl.services.ws;

import java.util.List;

import org.obnelor.core.exceptions.OpenLegacyException;

public interface ServiceBinder {

	/**
	 * In the shown implementations targetClass is instantiated through its no-argument constructor
	 * and then filled as with the dest-based overload.
	 */
	public <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException;

	public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities)
			throws OpenLegacyException;

	/**
	 * @deprecated use {@link #bindInputs(Object, String, String, Object, Object)}
	 */
	@Deprecated
	default public <T> T bindInputs(String alias, T dest, Object src) {
		throw new UnsupportedOperationException("Unsupported");
	}

	/**
	 * @deprecated use {@link #bindOutput(Object, String, Class, String[], Object...)}
	 */
	@Deprecated
	default public <T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
		throw new UnsupportedOperationException("Unsupported");
	}

	/**
	 * @deprecated use {@link #bindOutput(Object, String, Object, String[], Object...)}
	 */
	@Deprecated
	default public <T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		throw new UnsupportedOperationException("Unsupported");
	};

	/**
	 * The shown implementations return dest unchanged whenever no binding can be found.
	 */
	public <T> T bindInputs(Object src, String methodName, String alias, T dest, Object input);

	public <T> List<T> bindOutputList(Object src, String methodName, Class<T> targetClass, String[] aliases, List<?>... entities)
			throws OpenLegacyException;
}
