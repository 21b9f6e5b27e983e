/*
 * Holds a span name and a start time in milliseconds, which a Tracer uses to name the trace and
 * measure its duration; both values are fixed at construction.
 */
package org.obnelor.impl.tracing.context;

public class TracingOptions {
    private final String spanName;
    private final long started;


    public String getSpanName() {
        return spanName;
    }

    public long getStarted() {
        return started;
    }

    public TracingOptions(final String spanName, final long started) {
        this.spanName = spanName;
        this.started = started;
    }
}
