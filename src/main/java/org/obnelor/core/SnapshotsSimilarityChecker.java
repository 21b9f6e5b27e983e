package org.obnelor.core;

/**
 * Tells how similar two snapshots are.
 */
public interface SnapshotsSimilarityChecker {
}
