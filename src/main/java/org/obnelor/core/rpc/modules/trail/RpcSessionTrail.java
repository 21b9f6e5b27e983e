package org.obnelor.core.rpc.modules.trail;

import java.util.Map;

import org.obnelor.core.modules.trail.RpcEntitySnapshot;
import org.obnelor.core.modules.trail.RpcPersistedSnapshot;

/**
 * The recorded calls of an RPC project, kept when saveTrail is on and written to the trail file.
 */
public interface RpcSessionTrail {

	void appendSnapshot(RpcPersistedSnapshot snapshot);

	Map<String, RpcEntitySnapshot> getEntities();

	/**
	 * Boxed Boolean, so it may be null as well as true or false.
	 */
	Boolean getSaveTrail();

	String getTrailFileName();
}
