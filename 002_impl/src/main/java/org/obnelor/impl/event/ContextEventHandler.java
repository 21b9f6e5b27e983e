package org.obnelor.impl.event;

import java.util.List;

import org.obnelor.core.event.EventListener;
import org.obnelor.core.event.EventType;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.context.event.ContextStoppedEvent;
import org.springframework.stereotype.Component;

@Component
public class ContextEventHandler {

	private List<EventListener> listeners;

	/**
	 * Spring passes null, not an empty list, when no EventListener beans exist, since the
	 * dependency is optional.
	 */
	public ContextEventHandler(@Autowired(required = false) List<EventListener> listeners) {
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

	/**
	 * Listeners are called in list order. The first exception stops the loop, so later listeners
	 * miss that event.
	 */
	private void notify(EventType type) {
		try {
			if (listeners != null) {
				for (EventListener listener : listeners) {
					listener.onEvent(type);
				}
			}
		} catch (Exception e) {
			// Checked listener failures are wrapped so the Spring event callbacks can rethrow them
			// unchecked.
			throw (new OpenLegacyRuntimeException(e));
		}
	}

	/**
	 * This constructor leaves listeners null, so every notification does nothing.
	 */
	public ContextEventHandler() {
	}
}
