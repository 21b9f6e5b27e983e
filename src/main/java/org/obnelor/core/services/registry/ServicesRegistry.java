package org.obnelor.core.services.registry;

/**
 * Keeps the services of the application.
 */
public interface ServicesRegistry {
}
