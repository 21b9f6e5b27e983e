package org.obnelor.core.modules.registry;

/**
 * A session module that keeps a registry.
 */
public interface Registry {
}
