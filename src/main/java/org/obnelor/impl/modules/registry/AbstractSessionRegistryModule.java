/*
 * Base for session modules tied to one orchestrated key, which callers set and read through the
 * accessors; destroy does nothing unless a subclass overrides it.
 */
package org.obnelor.impl.modules.registry;

import java.io.Serializable;

import org.obnelor.core.modules.SessionModule;

/**
 * A session module of one orchestrated key.
 */
public abstract class AbstractSessionRegistryModule implements SessionModule, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setOrchestratedKey is called.
	 */
	private String orchestratedKey;

	public String getOrchestratedKey() {
		return orchestratedKey;
	}

	public void setOrchestratedKey(String orchestratedKey) {
		this.orchestratedKey = orchestratedKey;
	}

	@Override
	public void destroy() {
	}
}
