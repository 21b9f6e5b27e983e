package org.obnelor.core.terminal;

/**
 * Binds screen fields to and from a screen entity.
 */
public interface ScreenEntityBinder {
}
