/*
 * Adds an EventListener bean that records each event it receives in a list. The test starts and
 * then stops the context, and expects the initialized and refresh events from startup followed by
 * start and stop, in that order. @DirtiesContext keeps the stopped context from being reused by
 * other test classes.
 */
package org.obnelor.impl.event;

import static org.assertj.core.api.Assertions.assertThat;

import com.garriria.openlegacy.MainframeTsApiApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.obnelor.core.event.EventListener;
import org.obnelor.core.event.EventType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.annotation.DirtiesContext;

/**
 * A caller's EventListener bean is told of the context's life cycle through the contextEventHandler bean.
 */
@SpringBootTest(classes = { MainframeTsApiApplication.class, ContextEventHandlerTest.Events.class })
@DirtiesContext
class ContextEventHandlerTest {

	static class Events implements EventListener {
		final List<EventType> received = new CopyOnWriteArrayList<>();

		@Override
		public void onEvent(EventType eventType) {
			received.add(eventType);
		}
	}

	@Autowired
	private ConfigurableApplicationContext context;

	@Autowired
	private Events events;

	@Test
	void relaysRefreshStartAndStop() {
		context.start();
		context.stop();

		// containsExactly also checks that no other event arrived.
		assertThat(events.received).containsExactly(EventType.CONTEXT_INITIALIZED, EventType.CONTEXT_REFRESH,
				EventType.CONTEXT_START, EventType.CONTEXT_STOP);
	}
}
