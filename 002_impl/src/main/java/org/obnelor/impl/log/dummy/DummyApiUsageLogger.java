package org.obnelor.impl.log.dummy;

import java.util.List;
import java.util.concurrent.Future;

import org.obnelor.core.SessionAction;
import org.obnelor.core.log.ApiUsageLogger;
import org.obnelor.core.usage.ApiUsageCounters;

/**
 * No-op logger. log and error return null instead of a Future, so callers must not dereference the
 * result.
 */
public class DummyApiUsageLogger implements ApiUsageLogger {

	public void warning(String message) {
	}

	@Override
	public Future<ApiUsageCounters> log(String orchestratedKey, Class<? extends SessionAction<?>> actionClass, Object entity,
			String entityName, List<Object> keys, Long duration, String source) {
		return null;
	}

	@Override
	public Future<ApiUsageCounters> error(Exception e, String orchestratedKey, Class<? extends SessionAction<?>> action,
			Object entity) {
		return null;
	}
}
