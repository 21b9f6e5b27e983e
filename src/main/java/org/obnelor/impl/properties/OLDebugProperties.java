/*
 * Binds debug settings under ol.debug: whether deserialization must continue, whether trails are
 * saved, and an internal section that chooses the debug type, folder and encoding. After binding,
 * init copies the deprecated debugFolder value into the internal section, so a configuration that
 * gives only debugFolder still selects folder output.
 */
package org.obnelor.impl.properties;

import java.nio.charset.StandardCharsets;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.obnelor.impl.debug.InternalDebugType;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "ol.debug")
public class OLDebugProperties {

	// Props
	//common
	private boolean deserializationMustContinue = false;

	// Deprecated
	@Deprecated
	private String debugFolder;


	private InternalDebugProperties internal = new InternalDebugProperties();


	/**
	 * Boolean rather than boolean, so setSaveTrail(null) leaves getSaveTrail returning null
	 * instead of false.
	 */
	private Boolean saveTrail = false;

	@PostConstruct
	public void init() {
		// Deprecated
		if(StringUtils.isNotEmpty(debugFolder) && this.internal != null && StringUtils.isEmpty(this.internal.getFolder())){
			// Applies only when debugFolder is non-empty, internal is present and internal.folder
			// is empty. Example: debugFolder D with no internal folder sets type FOLDER and folder
			// D. If internal.folder is already E, D is ignored and the type stays as bound.
			this.internal.setType(InternalDebugType.FOLDER);
			this.internal.setFolder(debugFolder);
		}
	}


	// Properties
	public boolean isDeserializationMustContinue() {
		return deserializationMustContinue;
	}

	// Deprecated
	@Deprecated
	public String getDebugFolder() {
		return debugFolder;
	}

	public InternalDebugProperties getInternal() {
		return internal;
	}

	public Boolean getSaveTrail() {
		return saveTrail;
	}

	// Setters
	public void setDeserializationMustContinue(final boolean deserializationMustContinue) {
		this.deserializationMustContinue = deserializationMustContinue;
	}

	// Deprecated
	@Deprecated
	public void setDebugFolder(final String debugFolder) {
		this.debugFolder = debugFolder;
	}

	public void setInternal(final InternalDebugProperties internal) {
		this.internal = internal;
	}

	public void setSaveTrail(final Boolean saveTrail) {
		this.saveTrail = saveTrail;
	}


	// Classes
	public static class InternalDebugProperties{
		/**
		 * With no configuration, internal debugging is NONE and the encoding is the charset name
		 * UTF-8.
		 */
		private InternalDebugType type = InternalDebugType.NONE;
		private String folder;
		private String encoding = StandardCharsets.UTF_8.name();

		// Properties
		public InternalDebugType getType() {
			return type;
		}
		public String getFolder() {
			return folder;
		}
		public String getEncoding() {
			return encoding;
		}


		public void setType(final InternalDebugType type) {
			this.type = type;
		}
		public void setFolder(final String folder) {
			this.folder = folder;
		}
		public void setEncoding(final String encoding) {
			this.encoding = encoding;
		}
	}
}
