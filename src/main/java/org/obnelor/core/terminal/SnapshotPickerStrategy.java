package org.obnelor.core.terminal;

import org.obnelor.core.Snapshot;

/**
 * Picks the representative of a group of similar snapshots.
 */
public interface SnapshotPickerStrategy<S extends Snapshot> {
}
