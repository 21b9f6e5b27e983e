/*
 * Logs usage of public methods carrying LogServiceUsage to a ServiceUsageLogger. On success it
 * logs the service name, elapsed milliseconds, the HTTP session id, the first argument and the
 * return value. When an Exception is thrown it logs the exception and the service name. When the
 * logger is null, both advices add nothing and the method runs as usual. Order 3000 gives it lower
 * precedence than the order-800 and order-900 aspects, so where they match the same method it runs
 * inside them.
 */
package org.obnelor.impl.aop.usage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.core.annotations.services.LogServiceUsage;
import org.obnelor.core.log.ServiceUsageLogger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.web.context.request.RequestContextHolder;

@Order(3000)
@Aspect
public class ServiceUsageLoggerAspect {

	private static final Logger log = LoggerFactory.getLogger(ServiceUsageLoggerAspect.class);

	private final ServiceUsageLogger serviceUsageLogger;

	/**
	 * Binding logServiceUsage hands the annotation on the matched method to the advice, so
	 * per-method settings such as serviceName are read from it.
	 */
	@Pointcut("execution(public * *(..)) && @annotation(logServiceUsage)")
	public void logServiceUsagePointcut(LogServiceUsage logServiceUsage) {
	}

	@Around(value = "logServiceUsagePointcut(logServiceUsage)", argNames = "jp,logServiceUsage")
	public Object logServiceUsage(final ProceedingJoinPoint jp, final LogServiceUsage logServiceUsage) throws Throwable {
		// The clock starts before the null check and the debug trace, so the logged duration
		// includes them as well as the call.
		long time = System.currentTimeMillis();
		if (!shouldLog()) {
			return jp.proceed();
		}

		if (log.isDebugEnabled()) {
			log.debug(jp.toLongString());
		}
		Object[] inputArgs = jp.getArgs();
		Object inputModel = null;
		// Only the first argument is logged as the input model; a method with no arguments logs
		// null.
		if (inputArgs != null && inputArgs.length > 0) {
			inputModel = inputArgs[0];
		}
		// If proceed throws, nothing is logged here; errorInterceptor reports the failure instead.
		Object outputModel = jp.proceed();
		serviceUsageLogger.log(getServiceName(jp, logServiceUsage), System.currentTimeMillis() - time, getSessionId(), inputModel,
				outputModel, "host");
		return outputModel;
	}

	private String getServiceName(final JoinPoint joinPoint, final LogServiceUsage logServiceUsage) {
		// An empty serviceName falls back to the method name; a method placeOrder annotated with
		// serviceName = "" is logged as placeOrder.
		return "".equals(logServiceUsage.serviceName()) ? joinPoint.getSignature().getName() : logServiceUsage.serviceName();
	}

	/**
	 * Fires only for Exception subclasses; the session id is not looked up on this path.
	 */
	@AfterThrowing(pointcut = "logServiceUsagePointcut(logServiceUsage)", throwing = "exception")
	public void errorInterceptor(final JoinPoint joinPoint, final LogServiceUsage logServiceUsage, final Exception exception) {
		if (!shouldLog()) {
			return;
		}

		serviceUsageLogger.error(exception, getServiceName(joinPoint, logServiceUsage), null);
	}

	private boolean shouldLog() {
		return serviceUsageLogger != null;
	}

	private String getSessionId() {
		try {
			// Outside a thread bound to a web request, currentRequestAttributes throws
			// IllegalStateException; it is caught and the session id is logged as null.
			return RequestContextHolder.currentRequestAttributes().getSessionId();
		} catch (Exception e) {
			log.debug("Failed to get session id: {}", e.getMessage());
		}

		return null;
	}

	public ServiceUsageLoggerAspect(ServiceUsageLogger serviceUsageLogger) {
		this.serviceUsageLogger = serviceUsageLogger;
	}
}
