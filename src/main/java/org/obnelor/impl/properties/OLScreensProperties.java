/*
 * Binds settings under the "ol.screens" prefix into a map of named terminal projects, each with
 * host, port, credentials, screen model, timing and display options. In setBeanFactory the
 * instance asks Spring's binding post-processor to bind it at once. The two @PostConstruct methods
 * then reject any project lacking a hostname or port, and fill in convertToLogical where it was
 * left unset, depending on whether bidi support is detected. The nested enum turns screen sizes
 * into model numbers and converts them to and from a lowercase text form.
 */
package org.obnelor.impl.properties;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.obnelor.core.exceptions.OpenLegacyProviderException;
import org.obnelor.utils.FeatureChecker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConfigurationPropertiesBindingPostProcessor;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = OLScreensProperties.OL_SCREENS_PREFIX)
public class OLScreensProperties implements BeanFactoryAware {

	private static final Logger log = LoggerFactory.getLogger(OLScreensProperties.class);

	public static final String OL_SCREENS_PREFIX = "ol.screens";

	/**
	 * Keyed by project name; when null or empty, both the validation and the convertToLogical
	 * defaulting are skipped.
	 */
	private Map<String, OLScreensProjectProperties> project;
	private Boolean useProxyForEntities = false;

	/**
	 * Unlike useProxyForEntities, this has no default and stays null when the property is not
	 * configured.
	 */
	private Boolean returnTrueOnDifferentKeys;

	@PostConstruct
	public void validateProperties() {		

		// The first project with a null or empty hostname, or a null port, throws and so stops the
		// bean from initializing; later projects are not checked.
		if (MapUtils.isNotEmpty(project)) {

			project.values().forEach(projectProperties -> {
				if (StringUtils.isEmpty(projectProperties.getHostname())) {
					throw (new OpenLegacyProviderException("No host provided for Terminal project properties."));
				}
				if (projectProperties.getPort() == null) {
					throw (new OpenLegacyProviderException("No port provided for Terminal project properties."));
				}
			});
		}
	}

	/**
	 * Spring calls this before the init callbacks, so binding here makes the bound ol.screens
	 * values visible to validateProperties and init; the simple class name is passed as the bean
	 * name.
	 */
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		ConfigurationPropertiesBindingPostProcessor processor = beanFactory
				.getBean(ConfigurationPropertiesBindingPostProcessor.class);
		processor.postProcessBeforeInitialization(this, getClass().getSimpleName());
	}

	@PostConstruct
	public void init() {
		if (project != null && project.entrySet().size() > 0) {
			project.forEach((orchestratedKey, projectProperties) -> {
				// Only a null value is replaced, so an explicit true or false from configuration
				// is kept as set.
				if (projectProperties.getConvertToLogical() == null) {
					// With bidi support present, the default becomes true, and the log line tells
					// how to turn it off; without it, the default is false, so the value is never
					// null after this loop.
					if (FeatureChecker.isSupportBidi()) {
						log.info(
								"Found com.ibm.icu library in the classpath and convertToLogical was not set for {}. activating convert to logical. To disable define convertToLogical property to false",
								orchestratedKey);
						projectProperties.setConvertToLogical(true);
					} else {
						projectProperties.setConvertToLogical(false);
					}
				}
			});
		}
	}

	public Map<String, OLScreensProjectProperties> getProject() {
		return project;
	}

	public Boolean getUseProxyForEntities() {
		return useProxyForEntities;
	}

	public Boolean getReturnTrueOnDifferentKeys() {
		return returnTrueOnDifferentKeys;
	}

	public void setProject(Map<String, OLScreensProjectProperties> project) {
		this.project = project;
	}

	public void setUseProxyForEntities(Boolean useProxyForEntities) {
		this.useProxyForEntities = useProxyForEntities;
	}

	public void setReturnTrueOnDifferentKeys(Boolean returnTrueOnDifferentKeys) {
		this.returnTrueOnDifferentKeys = returnTrueOnDifferentKeys;
	}

	public static class OLScreensProjectProperties {

		private String hostname;
		private Integer port;
		private String user;
		private String password;
		private String codePage;
		private String sslType = "";
		/**
		 * Stored as the enum's model number, so the default _24X80 gives 0 + 2 = 2.
		 */
		private Integer model = ScreenModel._24X80.getNumber();
		private String s3270Charset;
		private String additionalParams;
		private Integer delayBetweenScreens = 300;
		private Integer waitTimeout = 30000;
		private Boolean convertToLogical;
		private boolean enhanced = true;
		private boolean autoUnlockScreen = true;
		/**
		 * Default command text used to reset the screen; an empty sslType default likewise means
		 * no value was given.
		 */
		private String resetScreenCommand = "[reset]";

		public String getHostname() {
			return hostname;
		}

		public Integer getPort() {
			return port;
		}

		public String getUser() {
			return user;
		}

		public String getPassword() {
			return password;
		}

		public String getCodePage() {
			return codePage;
		}

		public String getSslType() {
			return sslType;
		}

		public Integer getModel() {
			return model;
		}

		public String getS3270Charset() {
			return s3270Charset;
		}

		public String getAdditionalParams() {
			return additionalParams;
		}

		public Integer getDelayBetweenScreens() {
			return delayBetweenScreens;
		}

		public Integer getWaitTimeout() {
			return waitTimeout;
		}

		public Boolean getConvertToLogical() {
			return convertToLogical;
		}

		public boolean isEnhanced() {
			return enhanced;
		}

		public boolean isAutoUnlockScreen() {
			return autoUnlockScreen;
		}

		public String getResetScreenCommand() {
			return resetScreenCommand;
		}

		public void setHostname(String value) {
			hostname = value;
		}

		public void setPort(Integer value) {
			port = value;
		}

		public void setUser(String value) {
			user = value;
		}

		public void setPassword(String value) {
			password = value;
		}

		public void setCodePage(String value) {
			codePage = value;
		}

		public void setSslType(String value) {
			sslType = value;
		}

		public void setModel(Integer value) {
			model = value;
		}

		public void setS3270Charset(String value) {
			s3270Charset = value;
		}

		public void setAdditionalParams(String value) {
			additionalParams = value;
		}

		public void setDelayBetweenScreens(Integer value) {
			delayBetweenScreens = value;
		}

		public void setWaitTimeout(Integer value) {
			waitTimeout = value;
		}

		public void setConvertToLogical(Boolean value) {
			convertToLogical = value;
		}

		public void setEnhanced(boolean value) {
			enhanced = value;
		}

		public void setAutoUnlockScreen(boolean value) {
			autoUnlockScreen = value;
		}

		public void setResetScreenCommand(String value) {
			resetScreenCommand = value;
		}
	}

	public static enum ScreenModel {
		_24X80,
		_32X80,
		_43X80,
		_27X132;

		/**
		 * asString appends the " (default)" suffix only to the constant this field refers to.
		 */
		public static ScreenModel DEFAULT = _24X80;

		private static String DEFAULT_SUFFIX = " (default)";

		public int getNumber() {
			// Model numbers start at 2 and follow declaration order: _24X80 is 2, _32X80 is 3,
			// _43X80 is 4 and _27X132 is 5, so reordering the constants changes them.
			return ordinal() + 2;
		}

		public String asString() {
			// The suffix is added before underscores are removed and the text is lowercased, e.g.
			// _24X80 becomes "24x80 (default)" and _27X132 becomes "27x132".
			return (this == DEFAULT ? this.toString() + DEFAULT_SUFFIX : this.toString()).replace("_", "").toLowerCase();
		}

		public static ScreenModel fromString(String value) {
			// Reverses asString: "24x80 (default)" loses its suffix, is uppercased to "24X80" and
			// prefixed to "_24X80". Text matching no constant makes valueOf throw
			// IllegalArgumentException, and a null value throws NullPointerException.
			return ScreenModel.valueOf(String.format("_%s", value.replace(DEFAULT_SUFFIX, "").toUpperCase()));
		}
	}
}
