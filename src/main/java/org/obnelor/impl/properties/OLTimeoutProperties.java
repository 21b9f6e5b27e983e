/*
 * Binds timeout overrides under ol.timeout: one map keyed by entity name and one keyed by
 * BackendSolution. OLDatabaseProperties.init reads the JDBC entry of the backend map. Both maps
 * start empty, so an unconfigured lookup returns null.
 */
package org.obnelor.impl.properties;

import java.util.HashMap;
import java.util.Map;

import org.obnelor.core.definitions.BackendSolution;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "ol.timeout")
public class OLTimeoutProperties {

	private Map<String, Long> entity = new HashMap<>();
	private Map<BackendSolution, Long> backend = new HashMap<>();

	// Setters
	public void setEntity(final Map<String, Long> entity) {
		this.entity = entity;
	}

	public void setBackend(final Map<BackendSolution, Long> backend) {
		this.backend = backend;
	}

	// Getters
	public Map<String, Long> getEntity() {
		return entity;
	}

	public Map<BackendSolution, Long> getBackend() {
		return backend;
	}


}
