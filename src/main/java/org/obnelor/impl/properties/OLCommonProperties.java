/*
 * Holds the cache settings bound under ol.common. It also exposes a trail folder path that is read
 * from a JVM system property on each call rather than bound from configuration.
 */
package org.obnelor.impl.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "ol.common")
public class OLCommonProperties {

	// Consts
	public static final String TRAIL_FILES_FOLDER_PATH_PROPERTY = "org.obnelor.trail.path";

	private CommonCacheProperties cache = new CommonCacheProperties();


	// Properties
	public String getTrailFilesFolder() {
		// This value has no setter, so binding never changes it. It is null unless the JVM was
		// started with -Dorg.obnelor.trail.path.
		return getSystemProperty(TRAIL_FILES_FOLDER_PATH_PROPERTY);
	}

	private String getSystemProperty(final String name) {
		return System.getProperty(name);
	}

	public CommonCacheProperties getCache() {
		return cache;
	}


	public void setCache(final CommonCacheProperties cache) {
		this.cache = cache;
	}

	// Class
	public static class CommonCacheProperties{

		/**
		 * With nothing configured, the cache is enabled at depth 5.
		 */
		private Boolean enabled = true;

		private Integer depth = 5;

		// Getters
		public Boolean getEnabled() {
			return enabled;
		}
		public Integer getDepth() {
			return depth;
		}

		// Setters
		public void setEnabled(final Boolean enabled) {
			this.enabled = enabled;
		}
		public void setDepth(final Integer depth) {
			this.depth = depth;
		}
	}
}
