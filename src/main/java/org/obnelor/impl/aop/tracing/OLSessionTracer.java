/*
 * Wraps a session call in a Sleuth span, and can also open a span for a caller to close later.
 * trace creates a child of the current span and tags it with the called class, the method, the
 * session's orchestrated key, the action class and the fixed source "host". It detaches the span
 * while the call runs, then reattaches it to record the receive event or the error, and closes it.
 * startCacheSpan and closeCacheSpan split that work in two: the first opens and tags a span and
 * hands it back, and the second adds the result tags and closes it. With no tracer, trace just
 * proceeds and startCacheSpan returns null.
 */
package org.obnelor.impl.aop.tracing;

import java.text.MessageFormat;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.obnelor.core.Session;
import org.obnelor.core.SessionAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.sleuth.Span;
import org.springframework.cloud.sleuth.Tracer;

public class OLSessionTracer {

	private static final Logger log = LoggerFactory.getLogger(OLSessionTracer.class);

	private static final String EXIT_TRACER_MESSAGE = "Exit OLSessionTracer; Injected tracer is null";
	private final Tracer tracer;

	/**
	 * required = false lets the bean be built when no Tracer bean exists; the field is then null,
	 * and trace and startCacheSpan skip tracing.
	 */
	public OLSessionTracer(@Autowired(required = false) Tracer tracer) {
		this.tracer = tracer;
	}

	public Object trace(String spanName, Class<? extends SessionAction<?>> action, ProceedingJoinPoint joinPoint) throws Throwable {
		if (tracer == null) {
			log.debug(EXIT_TRACER_MESSAGE);
			return joinPoint.proceed();
		}

		Span span = null;
		Object proceed;

		String source = "host";
		Signature signature = joinPoint.getSignature();
		// The target is cast to Session, so this method suits only join points whose target is a
		// Session; the key is read before any span exists.
		String orchestratedKey = ((Session) joinPoint.getTarget()).getOrchestratedKey();

		try {
			log.debug("creating a new span for doAction method call");
			// The parent is the currently active span, so the new span joins the caller's trace,
			// and createSpan also makes it the thread's current span.
			span = tracer.createSpan(spanName, tracer.getCurrentSpan());
			span.tag("Class", signature.getDeclaringTypeName());
			span.tag("Method", signature.getName());
			span.tag("Orchestrated Key", orchestratedKey);
			span.tag("Action Class", action != null ? action.getName() : null);
			span.tag("Source", source);
			span.logEvent(Span.CLIENT_SEND);
			// Detaching takes the span off the thread before proceeding, so the call runs without
			// it as the current span; continueSpan afterwards makes it current again so it can be
			// stopped and closed.
			tracer.detach(span);

			log.debug("proceeding to join point Class: {}, Method: {}", signature.getDeclaringTypeName(), signature.getName());
			proceed = joinPoint.proceed();
			span = tracer.continueSpan(span);
			span.logEvent(Span.CLIENT_RECV);
			span.stop();
		} catch (Throwable ex) {
			// span is still null only when createSpan itself failed; then there is nothing to tag,
			// and the exception is just logged and rethrown.
			if (span != null) {
				span = tracer.continueSpan(span);
				// For an IllegalStateException with message "busy", the tag reads "Request
				// proceeding failed; nested exception is: java.lang.IllegalStateException: busy".
				String errorMessage = MessageFormat.format("Request proceeding failed; nested exception is: {0}: {1}", ex.getClass()
						.getName(), ex.getMessage());
				span.tag(Span.SPAN_ERROR_TAG_NAME, errorMessage);
				span.stop();
			}
			log.warn("Error while proceeding doAction; nested exception is {}", ex.getMessage());
			throw ex;
		} finally {
			// Runs on both success and failure, so every span opened above is closed and the
			// thread's current span goes back to its parent.
			if (span != null) {
				log.debug("closing {} span [traceId: {}] [spanId: {}] [exportable: {}]", "do_action", span.getTraceId(),
						span.getSpanId(), span.isExportable());
				tracer.close(span);
			}
		}
		return proceed;
	}

	/**
	 * Opens a do_action span tagged only with class and method and leaves it current; the caller
	 * owns it and is expected to pass it to closeCacheSpan.
	 */
	public Span startCacheSpan(ProceedingJoinPoint joinPoint) {
		if (tracer == null) {
			log.debug(EXIT_TRACER_MESSAGE);
			return null;
		}
		Span span = tracer.createSpan("do_action", tracer.getCurrentSpan());
		Signature signature = joinPoint.getSignature();
		span.tag("Class", signature.getDeclaringTypeName());
		span.tag("Method", signature.getName());
		span.logEvent(Span.CLIENT_SEND);

		return span;
	}

	/**
	 * Completes a span from startCacheSpan by recording the receive event, adding the tags known
	 * only after the call, and closing it; it needs a non-null span and tracer.
	 */
	public void closeCacheSpan(Span span, String orchestratedKey, Class<? extends SessionAction<?>> actionClass, String apiUsageSource) {
		span.logEvent(Span.CLIENT_RECV);
		span.tag("Orchestrated Key", orchestratedKey);
		span.tag("Action Class", actionClass != null ? actionClass.getName() : null);
		span.tag("Source", apiUsageSource);
		tracer.close(span);
	}
}
