/*
 * No-op ServiceUsageLogger: warnings, logs and errors are dropped, no executor is supplied, and
 * destroy has nothing to release.
 */
package org.obnelor.impl.log.dummy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.core.log.UsageCounters;

public class DummyServiceUsageLogger implements ServiceUsageLogger {

	public void warning(final String message) {
		// do nothing
	}

	public ExecutorService getExecutorService() {
		return null;
	}

	public void destroy() {
		// do nothing
	}

	@Override
	public Future<UsageCounters> log(final String serviceName, final long duration, final String sessionId,
			final Object inputFields, final Object result, final String source) {
		// Returns null rather than a Future, so callers reading UsageCounters must handle null.
		return null;
	}

	@Override
	public Future<UsageCounters> error(final Exception e, final String serviceName, final String sessionId) {
		return null;
	}

}
