package org.obnelor.core.functional;

/**
 * A supplier whose block may throw E.
 */
@FunctionalInterface
public interface ThrowingSupplier<T, E extends Exception> {

	/**
	 * E limits the checked exceptions; unchecked ones can still escape get.
	 */
	T get() throws E;
}
