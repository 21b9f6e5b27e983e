package org.obnelor.core.terminal.wait_conditions;

/**
 * Creates the conditions a terminal session waits for.
 */
public interface WaitConditionFactory {
}
