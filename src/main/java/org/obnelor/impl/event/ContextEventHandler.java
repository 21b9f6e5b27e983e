/*
 * Relays Spring application context lifecycle events to the registered EventListener beans,
 * turning each Spring event type into the matching EventType value. A refresh, start or stop all
 * run the same notify loop over a listener list that is fixed at construction.
 */
package org.obnelor.impl.event;

import java.util.List;

import org.obnelor.core.event.EventListener;
import org.obnelor.core.event.EventType;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.context.event.ContextStoppedEvent;

public class ContextEventHandler {

	private List<EventListener> listeners;

	/**
	 * required = false lets the context build this bean when no EventListener beans exist. The
	 * list may then be null, which notify treats as nothing to do.
	 */
	public ContextEventHandler(@Autowired(required = false) final List<EventListener> listeners) {
		this.listeners = listeners;
	}

	@org.springframework.context.event.EventListener(ContextRefreshedEvent.class)
	public void contextRefreshedEvent() {
		notify(EventType.CONTEXT_REFRESH);
	}

	@org.springframework.context.event.EventListener(ContextStartedEvent.class)
	public void contextStartedEvent() {
		notify(EventType.CONTEXT_START);
	}

	@org.springframework.context.event.EventListener(ContextStoppedEvent.class)
	public void contextStoppedEvent() {
		notify(EventType.CONTEXT_STOP);
	}

	private void notify(EventType eventType) {
		try {
			if (listeners != null) {
				for (EventListener listener : listeners) {
					listener.onEvent(eventType);
				}
			}
		} catch (Exception e) {
			// The first listener that throws ends the loop, so later listeners are not told of
			// this event, and the cause is wrapped in an unchecked exception.
			throw (new OpenLegacyRuntimeException(e));
		}
	}

	public ContextEventHandler() {
	}
}
