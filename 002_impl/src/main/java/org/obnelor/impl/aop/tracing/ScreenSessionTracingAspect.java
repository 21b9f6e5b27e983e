package org.obnelor.impl.aop.tracing;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.obnelor.impl.aop.AbstractAspectVerifier;
import org.obnelor.impl.tracing.OLSessionTracer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Aspect
@Order(900)
public class ScreenSessionTracingAspect extends AbstractAspectVerifier {

	private static final Logger log = LoggerFactory.getLogger(ScreenSessionTracingAspect.class);
	private final OLSessionTracer sessionTracer;

	public ScreenSessionTracingAspect(OLSessionTracer sessionTracer) {
		super(ScreenSessionTracingAspect.class.getName());
		this.sessionTracer = sessionTracer;
	}

	/**
	 * Matches doAction with exactly three arguments on any type under the terminal impl packages.
	 */
	@Pointcut("execution (public * org.obnelor.impl.terminal.*..doAction(*,*,*))")
	public void doScreenActionPointcut() {
	}

	/**
	 * Matches getEntity with one or more arguments in the same packages. It is traced under its
	 * own span name, get_entity.
	 */
	@Pointcut("execution(public * org.obnelor.impl.terminal.*..getEntity(*,..))")
	public void getScreenEntityPointCut() {
	}

	@Around(value = "doScreenActionPointcut()")
	public Object aroundDoActionAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
		invoked();
		if (sessionTracer == null) {
			return joinPoint.proceed();
		}

		// No action class is available here, so the Action Class tag is null.
		return sessionTracer.trace("do_action", null, joinPoint);
	}

	@Around(value = "getScreenEntityPointCut()")
	public Object aroundGetEntityAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
		invoked();
		if (sessionTracer == null) {
			return joinPoint.proceed();
		}
		return sessionTracer.trace("get_entity", null, joinPoint);
	}
}
