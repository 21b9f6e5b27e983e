package org.obnelor.core.loaders;

/**
 * Loads what a service method annotation describes into the services registry.
 */
public interface ServiceMethodAnnotationsLoader {
}
