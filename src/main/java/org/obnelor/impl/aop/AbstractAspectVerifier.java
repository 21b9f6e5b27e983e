/*
 * Records in one boolean flag whether an aspect has run: invoked() sets it and logs the class name
 * given at construction, wasInvoked() reads it, and reset() clears it to false. The flag belongs
 * to each instance.
 */
package org.obnelor.impl.aop;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractAspectVerifier implements AspectVerifier {

	private static final Logger log = LoggerFactory.getLogger(AbstractAspectVerifier.class);
	private boolean invoked = false;
	private String aspectClassName;

	public AbstractAspectVerifier(String aspectClassName) {
		this.aspectClassName = aspectClassName;
	}

	@Override
	public void invoked() {
		log.debug("aspect of type {} was invoked", aspectClassName);
		invoked = true;
	}

	@Override
	public boolean wasInvoked() {
		return invoked;
	}

	@Override
	public void reset() {
		log.debug("reset invoked to false for aspect of type {}", aspectClassName);
		invoked = false;
	}

}
