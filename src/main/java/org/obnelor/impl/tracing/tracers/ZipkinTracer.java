/*
 * Implements Tracer on top of a Brave tracer. trace starts a named span, puts it in scope and
 * stores both in the context map. The completion or failure callback later reads them back, closes
 * the scope and finishes the span. On failure the span also gets the exception message and its
 * first stack frames as tags. The scope is opened here and closed only in a callback, so the span
 * stays current on the calling thread until complete or fail runs.
 */
package org.obnelor.impl.tracing.tracers;

import brave.Span;

import org.obnelor.impl.tracing.context.TracingContext;
import org.obnelor.impl.tracing.context.TracingOptions;

public class ZipkinTracer implements Tracer {

    private final brave.Tracer braveTracer;

    public ZipkinTracer(final brave.Tracer braveTracer) {
        this.braveTracer = braveTracer;
    }

    @Override
    public TracingContext trace(final TracingOptions options) {
        final Span span = braveTracer.nextSpan().name(options.getSpanName()).start();
        final brave.Tracer.SpanInScope spanInScope = braveTracer.withSpanInScope(span);

        // The callbacks read the span and scope from the map rather than capturing the local
        // variables, and they do nothing when the span entry is missing.
        final TracingContext tracingContext = new TracingContext(handleMethodCompletion -> {
            final Span methodCompletedSpan = (Span) handleMethodCompletion.getContext().get("span");
            final brave.Tracer.SpanInScope methodSpanInScope = (brave.Tracer.SpanInScope) handleMethodCompletion.getContext().get("spanInScope");
            if (methodCompletedSpan != null) {
                // Closing the scope before finishing restores the span that was current before
                // trace was called.
                methodSpanInScope.close();
                methodCompletedSpan.finish();
            }
        }, handleMethodFailure -> {
            final Span failedSpan = (Span) handleMethodFailure.getContext().get("span");
            final brave.Tracer.SpanInScope methodSpanInScope = (brave.Tracer.SpanInScope) handleMethodFailure.getContext().get("spanInScope");
            if (failedSpan != null) {
                methodSpanInScope.close();
                final Throwable error = handleMethodFailure.getCause();
                // Tags take strings, so the span records the message and a short stack extract
                // rather than the Throwable itself.
                failedSpan.tag("error", error.getMessage());
                failedSpan.tag("stackTrace", firstFiveStackTraceLines(error.getStackTrace()));
                failedSpan.finish();
            }
        }, options);
        tracingContext.getContext().put("span", span);
        tracingContext.getContext().put("spanInScope", spanInScope);

        return tracingContext;
    }

    /**
     * Joins at most five frames with no separator; a three-frame trace uses all three, and a
     * twelve-frame trace uses only the first five.
     */
    private String firstFiveStackTraceLines(final StackTraceElement[] stackTraceElements) {
        int numberOfIterations = 5;
        if (stackTraceElements.length < 5) {
            numberOfIterations = stackTraceElements.length;
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numberOfIterations; i++) {
            sb.append(stackTraceElements[i]);
        }
        return sb.toString();
    }
}
