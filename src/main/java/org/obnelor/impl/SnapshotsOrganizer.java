package org.obnelor.impl;

import java.util.Collection;
import java.util.Set;

import org.obnelor.core.Snapshot;
import org.obnelor.core.terminal.SnapshotPickerStrategy;

/**
 * This class organize received snapshots into groups. Each group has many {@link Snapshot} which are similar to the one in the
 * group. This organizer is aware of {@link SnapshotPickerStrategy}.
 */
public interface SnapshotsOrganizer<S extends Snapshot> {

	/**
	 * Add snapshots
	 * 
	 * @param snapshots
	 */
	void add(Collection<S> snapshots);

	/**
	 * @return organized groups
	 */
	Collection<Set<S>> getGroups();

	/**
	 * @param snapshotPickerStrategy
	 * @return representers of a group
	 */
	Collection<S> getGroupsRepresenters(SnapshotPickerStrategy<S> snapshotPickerStrategy);

	/**
	 * Clears groups
	 */
	void clear();

}
