package org.obnelor.core.event;

/**
 * Told about the life-cycle events of the application context.
 */
public interface EventListener {

	/**
	 * One method for all events; switch on eventType to tell them apart.
	 */
	void onEvent(EventType eventType);
}
