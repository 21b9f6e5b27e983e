/*
 * Binds session pool settings under ol.session-pool: a single automatic cleanup section and a map
 * of named pool configurations. Both fields start non-null, so reading them with nothing
 * configured gives defaults rather than null.
 */
package org.obnelor.impl.properties;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "ol.session-pool")
public class OLSessionPoolProperties {

	// Props
	private OLSessionPoolCleanupProperties autoCleanup = new OLSessionPoolCleanupProperties();
	/**
	 * Keyed by the name segment under config. A name with no configured entry has no
	 * OLSessionPoolConfigurationProperties, so looking it up returns null.
	 */
	private Map<String, OLSessionPoolConfigurationProperties> config = new HashMap<>();


	// Properties
	public OLSessionPoolCleanupProperties getAutoCleanup() {
		return autoCleanup;
	}

	public Map<String, OLSessionPoolConfigurationProperties> getConfig() {
		return config;
	}

	// Setters
	public void setAutoCleanup(final OLSessionPoolCleanupProperties autoCleanup) {
		this.autoCleanup = autoCleanup;
	}

	public void setConfig(final Map<String, OLSessionPoolConfigurationProperties> config) {
		this.config = config;
	}

	// Classes
	public static class OLSessionPoolConfigurationProperties{

		/**
		 * A configured entry that omits these keys gets 2 connections and a keep-alive interval of
		 * 60000.
		 */
		private Integer maxConnections = 2;
		private Integer keepAliveInterval = 60000;


		// Properties
		public Integer getMaxConnections() {
			return maxConnections;
		}

		public Integer getKeepAliveInterval() {
			return keepAliveInterval;
		}

		// Setters
		public void setMaxConnections(final Integer maxConnections) {
			this.maxConnections = maxConnections;
		}

		public void setKeepAliveInterval(final Integer keepAliveInterval) {
			this.keepAliveInterval = keepAliveInterval;
		}
	}


	public static class OLSessionPoolCleanupProperties{

		/**
		 * Cleanup is on by default, with a minimum of 0 sessions and an idle timeout of 360.
		 */
		private boolean enabled = true;
		private int minimumSessions = 0;
		private int idleTimeout = 360;

		// Properties
		public boolean isEnabled() {
			return enabled;
		}
		public int getMinimumSessions(){
			return minimumSessions;
		}
		public int getIdleTimeout() {
			return idleTimeout;
		}

		// Setters
		public void setEnabled(final boolean enabled) {
			this.enabled = enabled;
		}
		public void setMinimumSessions(final int minimumSessions) {
			this.minimumSessions = minimumSessions;
		}
		public void setIdleTimeout(final int idleTimeout) {
			this.idleTimeout = idleTimeout;
		}

	}
}
