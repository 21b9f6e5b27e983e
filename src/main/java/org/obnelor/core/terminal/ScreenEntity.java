package org.obnelor.core.terminal;

/**
 * An entity bound from a terminal screen.
 */
public interface ScreenEntity {
}
