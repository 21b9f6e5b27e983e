package org.obnelor.core.modules.trail;

import org.obnelor.core.Snapshot;

/**
 * The snapshots a session recorded.
 */
public interface SessionTrail<S extends Snapshot> {
}
