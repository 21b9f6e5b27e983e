package org.obnelor.core.functional;

/**
 * A block without result that may throw.
 */
@FunctionalInterface
public interface ThrowingExecutable {

	/**
	 * Throws any Exception, so callers must catch Exception, not a narrower type.
	 */
	void execute() throws Exception;
}
