/*
 * Collects the recorded RPC calls of one session, grouped by entity name, while trail saving is
 * on. Each group is an RpcEntitySnapshotImpl that further groups calls by action. The trail module
 * reads the saveTrail flag and the trail file name when it writes the collected map out.
 */
package org.obnelor.impl.rpc.modules.trail;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obnelor.core.modules.trail.RpcEntitySnapshot;
import org.obnelor.core.modules.trail.RpcPersistedSnapshot;
import org.obnelor.core.rpc.modules.trail.RpcSessionTrail;

public class DefaultRpcSessionTrail implements RpcSessionTrail, Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, RpcEntitySnapshot> entities = new ConcurrentHashMap<>();
	private Boolean saveTrail = false;
	private String trailFileName;

	@Override
	public void appendSnapshot(RpcPersistedSnapshot snapshot) {
		// A null or false flag drops the snapshot, so nothing is collected until
		// setSaveTrail(true).
		if (Boolean.TRUE.equals(saveTrail)) {
			// Creates the group the first time an entity name is seen; later snapshots for the
			// same name go to the existing group.
			entities.putIfAbsent(snapshot.getEntityName(), new RpcEntitySnapshotImpl());
			entities.get(snapshot.getEntityName()).append(snapshot);
		}
	}

	public void clear() {
		entities.clear();
	}

	@Override
	public Map<String, RpcEntitySnapshot> getEntities() {
		return entities;
	}

	public void setEntities(Map<String, RpcEntitySnapshot> entities) {
		this.entities = entities;
	}

	@Override
	public Boolean getSaveTrail() {
		return saveTrail;
	}

	public void setSaveTrail(Boolean saveTrail) {
		this.saveTrail = saveTrail;
	}

	@Override
	public String getTrailFileName() {
		return trailFileName;
	}

	public void setTrailFileName(String trailFileName) {
		this.trailFileName = trailFileName;

	}

}
