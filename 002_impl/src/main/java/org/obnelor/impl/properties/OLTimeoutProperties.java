package org.obnelor.impl.properties;

import java.util.HashMap;
import java.util.Map;

import org.obnelor.core.designtime.BackendSolution;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Binds "ol.timeout.*": per-entity values keyed by name and per-backend values keyed by
 * BackendSolution. Both maps start empty, not null.
 */
@Component
@ConfigurationProperties(prefix = "ol.timeout")
public class OLTimeoutProperties {

	private Map<String, Long> entity = new HashMap<String, Long>();
	private Map<BackendSolution, Long> backend = new HashMap<BackendSolution, Long>();

	public void setEntity(Map<String, Long> entity) {
		this.entity = entity;
	}

	public void setBackend(Map<BackendSolution, Long> defaultTimeout) {
		backend = defaultTimeout;
	}

	public Map<String, Long> getEntity() {
		return entity;
	}

	public Map<BackendSolution, Long> getBackend() {
		return backend;
	}
}
