package org.obnelor.core;

/**
 * What a host returned for one action.
 */
public interface Snapshot {
}
