package org.obnelor.core.event;

/**
 * Life-cycle events of the application context.
 */
public enum EventType {
	/**
	 * A new constant reaches every EventListener through onEvent, with no new method.
	 */
	CONTEXT_INITIALIZED, CONTEXT_REFRESH, CONTEXT_START, CONTEXT_STOP
}
