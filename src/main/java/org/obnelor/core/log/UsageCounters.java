package org.obnelor.core.log;

/**
 * Counters a usage logger keeps.
 */
public interface UsageCounters {
}
