package org.obnelor.impl.properties;

import java.util.HashMap;
import java.util.Map;

import org.obnelor.core.designtime.BackendSolution;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConfigurationPropertiesBindingPostProcessor;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "ol.common")
public class OLCommonProperties implements BeanFactoryAware {
	public static final String RTL_PROPERTY = "ol.common.right-to-left";
	public static final String TRAIL_FILES_FOLDER_PATH_PROPERTY = "org.obnelor.trail.path";
	public static final String DESIGN_TIME_PROPERTY = "org.obnelor.designtime";

	/**
	 * Keyed by project name; starts empty, so looking up an unconfigured project yields null.
	 */
	private Map<String, OLCommonProjectProperties> project = new HashMap<String, OLCommonProjectProperties>();
	private String userPropertiesFolderName;
	private Boolean cacheableEntitiesRegistry = true;
	private CommonCacheProperties cache = new CommonCacheProperties();
	private Boolean uppercaseInput = false;
	private Boolean designtime;
	private Boolean rightToLeft = false;

	/**
	 * Taken from the JVM system property rather than the bound configuration; returns null when
	 * the property is unset.
	 */
	public String getTrailFilesFolder() {
		return getSystemProperty(TRAIL_FILES_FOLDER_PATH_PROPERTY);
	}

	/**
	 * Reads the JVM system property, not the bound designtime field; only the exact lowercase
	 * string "true" counts, so "TRUE" or an unset property gives false.
	 */
	public boolean isDesigntime() {
		return "true".equals(getSystemProperty(DESIGN_TIME_PROPERTY));
	}

	private String getSystemProperty(String property) {
		return System.getProperty(property);
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// Binds the ol.common properties when the bean factory is handed in, ahead of normal
		// initialization, so early readers get configured values rather than the defaults below.
		ConfigurationPropertiesBindingPostProcessor beanPostProcessor = beanFactory.getBean(ConfigurationPropertiesBindingPostProcessor.class);
		beanPostProcessor.postProcessBeforeInitialization(this, getClass().getSimpleName());
	}

	public Map<String, OLCommonProjectProperties> getProject() {
		return project;
	}

	public String getUserPropertiesFolderName() {
		return userPropertiesFolderName;
	}

	public Boolean getCacheableEntitiesRegistry() {
		return cacheableEntitiesRegistry;
	}

	public CommonCacheProperties getCache() {
		return cache;
	}

	public Boolean getUppercaseInput() {
		return uppercaseInput;
	}

	public Boolean getDesigntime() {
		return designtime;
	}

	public Boolean getRightToLeft() {
		return rightToLeft;
	}

	public void setProject(Map<String, OLCommonProjectProperties> project) {
		this.project = project;
	}

	public void setUserPropertiesFolderName(String userPropertiesFolderName) {
		this.userPropertiesFolderName = userPropertiesFolderName;
	}

	public void setCacheableEntitiesRegistry(Boolean cacheableEntitiesRegistry) {
		this.cacheableEntitiesRegistry = cacheableEntitiesRegistry;
	}

	public void setCache(CommonCacheProperties cache) {
		this.cache = cache;
	}

	public void setUppercaseInput(Boolean uppercaseInput) {
		this.uppercaseInput = uppercaseInput;
	}

	public void setDesigntime(Boolean designtime) {
		this.designtime = designtime;
	}

	public void setRightToLeft(Boolean rightToLeft) {
		this.rightToLeft = rightToLeft;
	}

	public static class CommonCacheProperties {
		private Boolean enabled = true;

		public Boolean getEnabled() {
			return enabled;
		}

		public void setEnabled(Boolean enabled) {
			this.enabled = enabled;
		}
	}

	public static class OLCommonProjectProperties {
		private Boolean liveSession = true;
		private String trailPath;
		/**
		 * No default here, unlike the top-level cache, so a project without its own cache settings
		 * returns null.
		 */
		private CommonCacheProperties cache;
		private Boolean saveTrail = false;
		private String saveTrailPath;
		private Boolean verifySend = false;
		private BackendSolution backendSolution;

		public Boolean getLiveSession() {
			return liveSession;
		}

		public String getTrailPath() {
			return trailPath;
		}

		public CommonCacheProperties getCache() {
			return cache;
		}

		public Boolean getSaveTrail() {
			return saveTrail;
		}

		public String getSaveTrailPath() {
			return saveTrailPath;
		}

		public Boolean getVerifySend() {
			return verifySend;
		}

		public BackendSolution getBackendSolution() {
			return backendSolution;
		}

		public void setLiveSession(Boolean liveSession) {
			this.liveSession = liveSession;
		}

		public void setTrailPath(String trailPath) {
			this.trailPath = trailPath;
		}

		public void setCache(CommonCacheProperties cache) {
			this.cache = cache;
		}

		public void setSaveTrail(Boolean saveTrail) {
			this.saveTrail = saveTrail;
		}

		public void setSaveTrailPath(String saveTrailPath) {
			this.saveTrailPath = saveTrailPath;
		}

		public void setVerifySend(Boolean verifySend) {
			this.verifySend = verifySend;
		}

		public void setBackendSolution(BackendSolution backendSolution) {
			this.backendSolution = backendSolution;
		}

	}

}
