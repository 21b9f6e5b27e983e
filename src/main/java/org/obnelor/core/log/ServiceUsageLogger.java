/*
 * Records each service call, with its duration, input and result, or records its failure,
 * returning counters through a Future.
 */
package org.obnelor.core.log;

import java.util.concurrent.Future;

/**
 * Records the calls of services.
 */
public interface ServiceUsageLogger {

	/**
	 * duration is a primitive long here, so it is never null.
	 */
	Future<UsageCounters> log(String serviceName, long duration, String sessionId, Object inputFields, Object result,
			String source);

	Future<UsageCounters> error(Exception e, String serviceName, String sessionId);
}
