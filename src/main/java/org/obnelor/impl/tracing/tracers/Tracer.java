/*
 * Defines the one step every tracer provides: turning start options into a TracingContext whose
 * callbacks end the trace.
 */
package org.obnelor.impl.tracing.tracers;

import org.obnelor.impl.tracing.context.TracingContext;
import org.obnelor.impl.tracing.context.TracingOptions;

public interface Tracer {

    TracingContext trace(final TracingOptions options);
}
