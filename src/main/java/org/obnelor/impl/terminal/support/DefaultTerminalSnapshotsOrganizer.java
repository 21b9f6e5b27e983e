package org.obnelor.impl.terminal.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.obnelor.core.Snapshot;
import org.obnelor.core.terminal.SnapshotPickerStrategy;
import org.obnelor.impl.SnapshotsOrganizer;

/**
 * Organizes terminal snapshots into groups of equal snapshots.
 */
public class DefaultTerminalSnapshotsOrganizer<S extends Snapshot> implements SnapshotsOrganizer<S> {

	private final List<Set<S>> groups = new ArrayList<>();

	/**
	 * Each snapshot joins the group of an equal snapshot, or starts a group of its own.
	 */
	@Override
	public void add(Collection<S> snapshots) {
		// Each snapshot scans every existing group, so the cost grows with snapshots times groups.
		for (S snapshot : snapshots) {
			Set<S> group = groups.stream().filter(g -> g.contains(snapshot)).findFirst().orElse(null);
			if (group == null) {
				// A LinkedHashSet keeps the first snapshot added first, and getGroupsRepresenters
				// relies on that.
				group = new LinkedHashSet<>();
				groups.add(group);
			}
			group.add(snapshot);
		}
	}

	@Override
	public Collection<Set<S>> getGroups() {
		return groups;
	}

	/**
	 * The first snapshot of each group.
	 */
	@Override
	public Collection<S> getGroupsRepresenters(SnapshotPickerStrategy<S> snapshotPickerStrategy) {
		// Every group gets one snapshot when it is created, so next() always finds an element.
		return groups.stream().map(group -> group.iterator().next()).collect(Collectors.toList());
	}

	@Override
	public void clear() {
		groups.clear();
	}
}
