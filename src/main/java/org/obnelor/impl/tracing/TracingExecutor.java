/*
 * Runs a block of code inside a trace obtained from the configured Tracer. Each method gets a
 * TracingContext before the block runs. It calls complete on success, or fail on a caught
 * exception and then rethrows that exception, so the Tracer's callbacks learn the outcome of the
 * call.
 */
package org.obnelor.impl.tracing;

import java.util.function.Supplier;

import org.obnelor.core.functional.ThrowingExecutable;
import org.obnelor.core.functional.ThrowingSupplier;
import org.obnelor.impl.tracing.context.TracingContext;
import org.obnelor.impl.tracing.context.TracingOptions;
import org.obnelor.impl.tracing.tracers.Tracer;

public class TracingExecutor {
    private final Tracer tracer;

    public TracingExecutor(final Tracer tracer) {
        this.tracer = tracer;
    }

    /**
     * Checked variant: any Exception from the supplier is reported and rethrown. Errors are not
     * caught, so for them the context is neither completed nor failed.
     */
    public <T, E extends Exception> T traceThrowing(final String name, final ThrowingSupplier<T, E> block) throws Exception {
        final TracingContext context = getTracingContext(name);
        try {
            final T result = block.get();
            context.complete();
            return result;
        } catch (final Exception e) {
            context.fail(e);
            throw e;
        }
    }

    /**
     * Only RuntimeExceptions are caught; Errors pass through without the context being completed
     * or failed.
     */
    public <T> T trace(final String name, final Supplier<T> block) {
        final TracingContext context = getTracingContext(name);
        try {
            final T result = block.get();
            context.complete();
            return result;
        } catch (final RuntimeException e) {
            context.fail(e);
            throw e;
        }
    }

    public void trace(final String name, final ThrowingExecutable block) throws Exception {
        final TracingContext context = getTracingContext(name);
        try {
            block.execute();
            context.complete();
        } catch (final Exception e) {
            context.fail(e);
            throw e;
        }
    }


    /**
     * The start time is captured in milliseconds before the block runs, and tracers measure
     * duration against it; for example, a start at 1000 and completion at 1250 gives 250 ms in
     * LogTracer.
     */
    private TracingContext getTracingContext(final String name) {
        final long started = System.currentTimeMillis();
        final TracingOptions options = new TracingOptions(name, started);
        return tracer.trace(options);
    }


}
