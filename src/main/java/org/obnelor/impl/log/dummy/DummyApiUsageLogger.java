/*
 * No-op ApiUsageLogger: every method discards its arguments, and the ones that return a value
 * return null, so no usage is recorded and no counters are produced.
 */
package org.obnelor.impl.log.dummy;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.obnelor.core.SessionAction;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.log.UsageCounters;

public class DummyApiUsageLogger implements ApiUsageLogger {

	public void warning(final String message) {
		// Do nothing
	}

	public ExecutorService getExecutorService() {
		return null;
	}

	public void destroy() {
		// Do nothing
	}

	@Override
	public Future<UsageCounters> log(final String orchestratedKey, final Class<? extends SessionAction<?>> actionClass,
			final Object entity, final String entityName, final List<Object> keys, final Long duration,
			final String source) {
		// Callers get null instead of a Future holding UsageCounters, so any code that reads the
		// result has to handle null.
		return null;
	}

	@Override
	public Future<UsageCounters> error(final Exception e, final String orchestratedKey,
			final Class<? extends SessionAction<?>> action, final Object entity) {
		return null;
	}

}
