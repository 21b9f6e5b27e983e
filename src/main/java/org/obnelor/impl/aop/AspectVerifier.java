/*
 * Contract for marking an aspect as run, reading that mark, and clearing it.
 */
package org.obnelor.impl.aop;

public interface AspectVerifier {
	public void invoked();

	public boolean wasInvoked();

	public void reset();
}
