package org.obnelor.core.layout;

/**
 * Builds the page layout of an entity.
 */
public interface PageBuilder<E, P> {
}
