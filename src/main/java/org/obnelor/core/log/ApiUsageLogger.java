/*
 * Records each action a session sends to a host, with its keys and timing, or records its failure.
 * Both methods return usage counters through a Future.
 */
package org.obnelor.core.log;

import java.util.List;
import java.util.concurrent.Future;

import org.obnelor.core.SessionAction;

/**
 * Records the actions sessions send to hosts.
 */
public interface ApiUsageLogger {

	/**
	 * duration is a boxed Long, so it may be null.
	 */
	Future<UsageCounters> log(String orchestratedKey, Class<? extends SessionAction<?>> actionClass, Object entity,
			String entityName, List<Object> keys, Long duration, String source);

	Future<UsageCounters> error(Exception e, String orchestratedKey, Class<? extends SessionAction<?>> action, Object entity);
}
