/*
 * Holds the recorded calls for one entity, grouped by action name, and answers mock calls from
 * them. append adds snapshots in recording order. getResult either picks a random recorded result
 * for the action or, when verifySend is on, returns the result of the first recording whose input
 * entity serializes to the same JSON as the incoming entity.
 */
package org.obnelor.impl.rpc.modules.trail;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.vertx.core.json.jackson.DatabindCodec;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import org.obnelor.core.modules.trail.RpcEntitySnapshot;
import org.obnelor.core.modules.trail.RpcPersistedSnapshot;
import org.obnelor.core.rpc.RpcEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcEntitySnapshotImpl implements RpcEntitySnapshot {

	private static final Logger log = LoggerFactory.getLogger(RpcEntitySnapshotImpl.class);

	@JsonIgnore
	private static ObjectMapper mapper = DatabindCodec.mapper();

	/**
	 * Maps each action name to its recordings in insertion order; it is serialized to the trail
	 * file through getActions.
	 */
	private Map<String, List<RpcPersistedSnapshot>> actions = new HashMap<>();

	@JsonIgnore
	private Random randomGenerator = new Random();

	@Override
	public void append(RpcPersistedSnapshot snapshot) {
		actions.putIfAbsent(snapshot.getAction(), new LinkedList<RpcPersistedSnapshot>());
		actions.get(snapshot.getAction()).add(snapshot);
	}

	private String getEntityAsString(RpcEntity in) {
		try {
			return mapper.writeValueAsString(in);
		} catch (Exception e) {
			log.error("Failed to serialize {} entity", in.getClass().getName());
		}
		return null;
	}

	@Override
	public RpcEntity getResult(RpcEntity in, String action, boolean verifySend) {
		List<RpcPersistedSnapshot> snapShotList = actions.getOrDefault(action, null);
		if (snapShotList != null) {
			if (!verifySend) {
				// With three recordings, nextInt(3) yields 0, 1 or 2, so repeated calls may return
				// different results.
				return snapShotList.get(randomGenerator.nextInt(snapShotList.size())).getRpcResult().getEntity();
			} else {
				// in case verifySend = true, will match input entity with trail action entries
				String snapshot = getEntityAsString(in);
				// When the input cannot be serialized, null is returned without the error log
				// below.
				if (snapshot == null) {
					return null;
				}
				Optional<RpcPersistedSnapshot> result = snapShotList.stream()
						.filter(p -> snapshot.equals(getEntityAsString(p.getInputEntity()))).findFirst();

				if (result.isPresent()) {
					return result.get().getRpcResult().getEntity();
				}
			}
		}
		// Reached when the action was never recorded or when no recording matched the input.
		log.error("Trail fail, no containing Entity {} with action {}", in.getClass().getName(), action);
		return null;
	}

	public Map<String, List<RpcPersistedSnapshot>> getActions() {
		return actions;
	}

	public Random getRandomGenerator() {
		return randomGenerator;
	}

}
