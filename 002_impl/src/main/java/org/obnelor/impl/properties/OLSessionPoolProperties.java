package org.obnelor.impl.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Binds "ol.session-pool.*"; the nested auto-cleanup block defaults on even when nothing is
 * configured.
 */
@Component
@ConfigurationProperties(prefix = "ol.session-pool")
public class OLSessionPoolProperties {

	private OLSessionPoolCleanupProperties autoCleanup = new OLSessionPoolCleanupProperties();

	public OLSessionPoolCleanupProperties getAutoCleanup() {
		return autoCleanup;
	}

	public void setAutoCleanup(OLSessionPoolCleanupProperties autoCleanup) {
		this.autoCleanup = autoCleanup;
	}

	public static class OLSessionPoolCleanupProperties {

		/**
		 * Cleanup is enabled, keeps at least 0 sessions and uses an idle timeout of 360 unless
		 * configured.
		 */
		private boolean enabled = true;
		private int minimumSessions = 0;
		private int idleTimeout = 360;

		public boolean isEnabled() {
			return enabled;
		}

		public int getMinimumSessions() {
			return minimumSessions;
		}

		public int getIdleTimeout() {
			return idleTimeout;
		}

		public void setEnabled(boolean value) {
			enabled = value;
		}

		public void setMinimumSessions(int value) {
			minimumSessions = value;
		}

		public void setIdleTimeout(int value) {
			idleTimeout = value;
		}
	}
}
