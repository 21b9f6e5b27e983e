/*
 * Binds configuration under the ol.tracing prefix and exposes the tracer type, which stays NONE
 * when it is not set.
 */
package org.obnelor.impl.tracing.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("ol.tracing")
public class TracingProperties {

    private TracerType tracerType = TracerType.NONE;

    public TracerType getTracerType() {
        return tracerType;
    }

    public void setTracerType(final TracerType tracerType) {
        this.tracerType = tracerType;
    }
}
