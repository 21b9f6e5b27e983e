package org.obnelor.core.loaders;

/**
 * Loads what a service class annotation describes into the services registry.
 */
public interface ServiceClassAnnotationsLoader {
}
