/*
 * Wraps session calls in Brave spans when a Brave Tracer is injected, and otherwise runs the call
 * untraced or returns a null span. trace covers a whole around-advice call: it starts a span, tags
 * it with the join point's class, method, orchestrated key, action class and source, and marks
 * send and receive around proceed. It finishes the span in a finally block. startCacheSpan and
 * closeCacheSpan split the same work in two, so the span returned by the first must be passed to
 * the second, which adds the key, action and source tags and finishes it.
 */
package org.obnelor.impl.tracing;

import brave.Clock;
import brave.Span;
import brave.Tracer;
import brave.Tracing;
import brave.propagation.TraceContext;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.obnelor.core.Session;
import org.obnelor.core.SessionAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
public class OLSessionTracer {

	private static final Logger log = LoggerFactory.getLogger(OLSessionTracer.class);
	private static final String EXIT_TRACER_MESSAGE = "Exit OLSessionTracer; Injected tracer is null";
	private final Tracer tracer;

	/**
	 * The dependency is optional, so the tracer may be null; trace and startCacheSpan check for
	 * that before using it.
	 */
	public OLSessionTracer(@Autowired(required = false) Tracer tracer) {
		this.tracer = tracer;
	}

	public Object trace(String spanName, Class<? extends SessionAction<?>> action, ProceedingJoinPoint joinPoint)
			throws Throwable {
		if (tracer == null) {
			log.debug(EXIT_TRACER_MESSAGE);
			return joinPoint.proceed();
		}
		Span span = tracer.nextSpan().name(spanName).start();
		String source = "host";

		Signature signature = joinPoint.getSignature();
		// The join point's target is cast to Session to read the orchestrated key, so the advised
		// object must be a Session.
		String orchestratedKey = ((Session) joinPoint.getTarget()).getOrchestratedKey();

		// Putting the span in scope makes it the current span while the join point runs, so spans
		// started inside become its children. The try-with-resources closes the scope before the
		// catch and finally blocks run.
		try (Tracer.SpanInScope spanInScope = tracer.withSpanInScope(span)) {
			log.debug("creating a new span for doAction method call");
			span.tag("Class", signature.getDeclaringTypeName());
			span.tag("Method", signature.getName());
			span.tag("Orchestrated Key", orchestratedKey);
			if (action != null) {
				span.tag("Action Class", action.getName());
			}
			span.tag("Source", source);

			span.annotate("CLIENT_SENT");
			log.debug("proceeding to join point Class: {}, Method: {}", signature.getDeclaringTypeName(), signature.getName());

			Object proceed = joinPoint.proceed();
			span.annotate("CLIENT_RECEIVED");

			return proceed;
		} catch (Throwable t) {
			span.error(t);
			log.warn("Error while proceeding doAction; nested exception is {}", t.getMessage());
			throw t;
		} finally {
			// The log line always names the span do_action, whatever spanName was passed; the
			// exportable field shows the context's sampled flag.
			TraceContext context = span.context();
			log.debug("closing {} span [traceId: {}] [spanId: {}] [exportable: {}]", new Object[] { "do_action",
					context.traceId(), context.spanId(), context.sampled() });

			span.finish();
		}
	}

	/**
	 * Returns null when no tracer is injected. The span name is fixed to do_action, and only class
	 * and method are tagged at this point.
	 */
	public Span startCacheSpan(ProceedingJoinPoint joinPoint) {
		if (tracer == null) {
			log.debug(EXIT_TRACER_MESSAGE);
			return null;
		}
		Span span = tracer.nextSpan().name("do_action").start();
		Signature signature = joinPoint.getSignature();
		span.tag("Class", signature.getDeclaringTypeName());
		span.tag("Method", signature.getName());

		// need to manually get the BraveClock
		Clock clock = Tracing.current().clock(span.context());
		// The timestamp comes from the span's own clock, so it lines up with the span's start
		// time.
		span.annotate(clock.currentTimeMicroseconds(), "CLIENT_SENT");

		return span;
	}

	/**
	 * The span must be non-null because it is dereferenced at once, so callers must skip this call
	 * when startCacheSpan returned null.
	 */
	public void closeCacheSpan(Span span, String orchestratedKey, Class<? extends SessionAction<?>> actionClass,
			String apiUsageSource) {
		// need to manually get the BraveClock
		Clock clock = Tracing.current().clock(span.context());
		span.annotate(clock.currentTimeMicroseconds(), "CLIENT_RECEIVED");
		span.tag("Orchestrated Key", orchestratedKey);
		if (actionClass != null) {
			span.tag("Action Class", actionClass.getName());
		}
		span.tag("Source", apiUsageSource);
		span.finish();
	}

}
