/*
 * Carries one traced call's outcome handlers, its options, a failure cause and a mutable map of
 * tracer-specific values. A Tracer builds it with one callback for completion and one for failure.
 * complete or fail then runs the matching callback with this context, so the callback can read the
 * cause and any values the tracer put in the map.
 */
package org.obnelor.impl.tracing.context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TracingContext {
    private final Consumer<TracingContext> handleMethodCompletion;
    private final Consumer<TracingContext> handleMethodFailure;
    private final TracingOptions options;
    private Throwable cause = null;
    /**
     * A plain HashMap with no synchronization; ZipkinTracer stores its span and scope here under
     * the keys span and spanInScope.
     */
    private final Map<String, Object> context = new HashMap<>();

    public TracingContext(final Consumer<TracingContext> handleMethodCompletion,
                          final Consumer<TracingContext> handleMethodFailure,
                          final TracingOptions options) {
        this.handleMethodCompletion = handleMethodCompletion;
        this.handleMethodFailure = handleMethodFailure;
        this.options = options;
    }

    public void complete() {
        handleMethodCompletion.accept(this);
    }

    /**
     * The cause is set before the failure callback runs, because callbacks read it through
     * getCause.
     */
    public void fail(final Throwable e) {
        setCause(e);
        handleMethodFailure.accept(this);
    }


    public TracingContext setCause(final Throwable cause) {
        this.cause = cause;
        return this;
    }


    public Consumer<TracingContext> getHandleMethodCompletion() {
        return handleMethodCompletion;
    }

    public Consumer<TracingContext> getHandleMethodFailure() {
        return handleMethodFailure;
    }

    public TracingOptions getOptions() {
        return options;
    }

    public Throwable getCause() {
        return cause;
    }

    public Map<String, Object> getContext() {
        return context;
    }
}
