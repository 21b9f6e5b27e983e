package org.obnelor.impl.properties;

import java.nio.charset.StandardCharsets;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.obnelor.impl.debug.InternalDebugType;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "ol.debug")
public class OLDebugProperties {
	private boolean ignoreExceptions = false;

	@Deprecated
	private String debugFolder;

	private InternalDebugProperties internal = new InternalDebugProperties();

	@PostConstruct
	public void init() {
		// Maps the older debugFolder setting onto the internal settings, only when internal exists
		// and has no folder of its own; an explicitly set internal folder always wins.
		if (StringUtils.isNotEmpty(debugFolder) && internal != null && StringUtils.isEmpty(internal.getFolder())) {
			// Setting a folder alone is not enough: the type must also be switched from NONE, or
			// folder debugging stays disabled.
			internal.setType(InternalDebugType.FOLDER);
			internal.setFolder(debugFolder);
		}
	}

	public boolean isIgnoreExceptions() {
		return ignoreExceptions;
	}

	@Deprecated
	public String getDebugFolder() {
		return debugFolder;
	}

	public InternalDebugProperties getInternal() {
		return internal;
	}

	public void setIgnoreExceptions(boolean ignoreExceptions) {
		this.ignoreExceptions = ignoreExceptions;
	}

	@Deprecated
	public void setDebugFolder(String debugFolder) {
		this.debugFolder = debugFolder;
	}

	public void setInternal(InternalDebugProperties internal) {
		this.internal = internal;
	}

	public static class InternalDebugProperties {
		// disabled by default
		private InternalDebugType type = InternalDebugType.NONE;
		private String folder;
		/**
		 * Stored as a charset name string, and UTF-8 unless configured otherwise.
		 */
		private String encoding = StandardCharsets.UTF_8.name();

		public InternalDebugType getType() {
			return type;
		}

		public String getFolder() {
			return folder;
		}

		public String getEncoding() {
			return encoding;
		}

		public void setType(InternalDebugType type) {
			this.type = type;
		}

		public void setFolder(String folder) {
			this.folder = folder;
		}

		public void setEncoding(String encoding) {
			this.encoding = encoding;
		}
	}
}
