package org.obnelor.impl.log.dummy;

import java.util.concurrent.Future;

import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.core.usage.ServiceUsageCounters;

/**
 * No-op logger. Both methods return null rather than a Future, and warning ignores its message.
 */
public class DummyServiceUsageLogger implements ServiceUsageLogger {

	public void warning(String message) {
	}

	@Override
	public Future<ServiceUsageCounters> log(String serviceName, long duration, String sessionId, Object inputFields,
			Object result, String source) {
		return null;
	}

	@Override
	public Future<ServiceUsageCounters> error(Exception e, String serviceName, String sessionId) {
		return null;
	}
}
