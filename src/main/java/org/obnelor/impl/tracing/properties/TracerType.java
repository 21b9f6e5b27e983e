/*
 * Lists the tracer kinds that can be selected through TracingProperties: Zipkin, log-based or
 * none.
 */
package org.obnelor.impl.tracing.properties;

public enum TracerType {
    ZIPKIN, LOGS, NONE
}
