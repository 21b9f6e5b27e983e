package org.obnelor.impl.terminal.support.wait_conditions;

import org.obnelor.core.terminal.wait_conditions.WaitConditionFactory;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class DefaultWaitConditionFactory implements WaitConditionFactory {

	/**
	 * Both defaults stay zero until their setter runs; the setters store any value given, with no
	 * range check.
	 */
	private long defaultWaitInterval;
	private long defaultWaitTimeout;

	public void setDefaultWaitInterval(long defaultWaitInterval) {
		this.defaultWaitInterval = defaultWaitInterval;
	}

	public void setDefaultWaitTimeout(long defaultWaitTimeout) {
		this.defaultWaitTimeout = defaultWaitTimeout;
	}
}
