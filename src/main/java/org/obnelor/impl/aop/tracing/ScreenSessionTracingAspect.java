/*
 * Runs terminal-session calls inside tracing spans: public doAction methods with exactly three
 * arguments and public getEntity methods with at least one, under the org.obnelor.impl.terminal
 * package tree. They run in spans named do_action and get_entity. TracingExecutor opens and closes
 * the span; this aspect only supplies the name and the call, and proceeds untraced when no
 * executor is present.
 */
package org.obnelor.impl.aop.tracing;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.impl.aop.AbstractAspectVerifier;
import org.obnelor.impl.tracing.TracingExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Aspect
@Order(900)
public class ScreenSessionTracingAspect extends AbstractAspectVerifier {

	private static final Logger log = LoggerFactory.getLogger(ScreenSessionTracingAspect.class);
	private final TracingExecutor tracingExecutor;

	public ScreenSessionTracingAspect(TracingExecutor tracingExecutor) {
		super(ScreenSessionTracingAspect.class.getName());
		this.tracingExecutor = tracingExecutor;
	}

	/**
	 * The (*,*,*) pattern matches only doAction overloads with exactly three parameters.
	 */
	@Pointcut("execution (public * org.obnelor.impl.terminal.*..doAction(*,*,*))")
	public void doScreenActionPointcut() {
	}

	/**
	 * (*,..) matches any getEntity taking at least one parameter.
	 */
	@Pointcut("execution(public * org.obnelor.impl.terminal.*..getEntity(*,..))")
	public void getScreenEntityPointCut() {
	}

	@Around(value = "doScreenActionPointcut()")
	public Object aroundDoActionAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
		invoked();
		if (tracingExecutor == null) {
			return joinPoint.proceed();
		}
		return trace("do_action", joinPoint);
	}

	@Around(value = "getScreenEntityPointCut()")
	public Object aroundGetEntityAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
		invoked();
		if (tracingExecutor == null) {
			return joinPoint.proceed();
		}
		return trace("get_entity", joinPoint);
	}

	/**
	 * A span of the configured tracer (ol.tracing.tracer-type) around the call; what the call throws is
	 * thrown on as it is.
	 */
	private Object trace(String spanName, ProceedingJoinPoint joinPoint) throws Exception {
		// The callable cannot declare Throwable, so ExceptionUtils.rethrow throws the caught value
		// unchanged, errors included, without wrapping; the return exists only to satisfy the
		// compiler, as rethrow never returns normally.
		return tracingExecutor.traceThrowing(spanName, () -> {
			try {
				return joinPoint.proceed();
			} catch (Throwable t) {
				return ExceptionUtils.rethrow(t);
			}
		});
	}
}
