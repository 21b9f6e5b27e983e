/*
 * Implements Tracer by logging each span's outcome and elapsed time instead of reporting to a
 * tracing system. Nothing happens at start. The completion callback logs at info and the failure
 * callback logs at error, and both measure from the start time held in the options.
 */
package org.obnelor.impl.tracing.tracers;

import org.obnelor.impl.tracing.context.TracingContext;
import org.obnelor.impl.tracing.context.TracingOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogTracer implements Tracer {

    private static final Logger log = LoggerFactory.getLogger(LogTracer.class);

    @Override
    public TracingContext trace(final TracingOptions options) {
        return new TracingContext(handleCompletion -> {
            final long duration = System.currentTimeMillis() - options.getStarted();
            log.info("Span with name {} completed successfully in {} ms", options.getSpanName(), duration);
        }, handleFailure -> {
            final Throwable cause = handleFailure.getCause();
            final long duration = System.currentTimeMillis() - options.getStarted();
            // Only the exception message is logged, not the stack trace; the cause is the one
            // stored by TracingContext.fail.
            log.error("Span with name {} completed with error in {} ms. exception: {}", options.getSpanName(), duration, cause.getMessage());
        }, options);
    }
}
