/*
 * Intercepts public methods annotated with LogServiceUsage and reports each call to a
 * ServiceUsageLogger. The around advice times the call and logs the service name, duration, HTTP
 * session id, first argument and result. The after-throwing advice logs the exception with the
 * service name. Both advices skip logging when no logger is set. The service name comes from the
 * annotation, or from the method name when the annotation leaves it empty.
 */
package org.obnelor.impl.usage;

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

@Aspect
@Order(3000)
public class ServiceUsageLoggerAspect {

    private static final Logger log = LoggerFactory.getLogger(ServiceUsageLoggerAspect.class);

    private final ServiceUsageLogger serviceUsageLogger;

    /**
     * Binds the annotation instance so both advices can read its serviceName.
     */
    @Pointcut("execution(public * *(..)) && @annotation(logServiceUsage)")
    public void logServiceUsagePointcut(LogServiceUsage logServiceUsage) {
        // no implementation, just for pointcut expression
    }

    @Around(value = "logServiceUsagePointcut(logServiceUsage)", argNames = "jp,logServiceUsage")
    public Object logServiceUsage(ProceedingJoinPoint jp, LogServiceUsage logServiceUsage) throws Throwable {
        // The start time is taken before the logger check and the debug log, so the reported
        // duration includes that work.
        long time = System.currentTimeMillis();

        if (!shouldLog()) {
            return jp.proceed();
        }
        if (log.isDebugEnabled()) {
            log.debug(jp.toLongString());
        }
        // Only the first argument is reported as the input model; it stays null when the method
        // takes no arguments.
        Object[] inputArgs = jp.getArgs();
        Object inputModel = null;
        if (inputArgs != null && inputArgs.length > 0) {
            inputModel = inputArgs[0];
        }

        Object outputModel = jp.proceed();

        // The duration is in milliseconds. If proceed throws, nothing is logged here, and the
        // after-throwing advice reports Exceptions instead.
        serviceUsageLogger.log(getServiceName(jp, logServiceUsage), System.currentTimeMillis() - time, getSessionId(), inputModel,
                outputModel, "host");
        return outputModel;
    }

    private String getServiceName(JoinPoint joinPoint, LogServiceUsage logServiceUsage) {
        // An empty serviceName counts as unset; for example, a method named find with serviceName
        // set to empty is reported as find.
        return "".equals(logServiceUsage.serviceName()) ? joinPoint.getSignature().getName() : logServiceUsage.serviceName();
    }

    /**
     * Only Exception subclasses match the throwing parameter, so Errors are not reported; the
     * third argument is passed as null.
     */
    @AfterThrowing(pointcut = "logServiceUsagePointcut(logServiceUsage)", throwing = "exception")
    public void errorInterceptor(JoinPoint joinPoint, LogServiceUsage logServiceUsage, Exception exception) {
        if (!shouldLog()) {
            return;
        }
        serviceUsageLogger.error(exception, getServiceName(joinPoint, logServiceUsage), null);
    }

    private boolean shouldLog() {
        return serviceUsageLogger != null;
    }

    /**
     * Outside a thread bound to a request, currentRequestAttributes throws IllegalStateException,
     * so the session id falls back to null.
     */
    private String getSessionId() {
        try {
            return RequestContextHolder.currentRequestAttributes().getSessionId();
        } catch (Exception e) {
            log.debug("Failed to filter session id: {}", e.getMessage());
            return null;
        }
    }

    public ServiceUsageLoggerAspect(final ServiceUsageLogger serviceUsageLogger) {
        this.serviceUsageLogger = serviceUsageLogger;
    }
}
