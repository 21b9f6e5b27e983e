package org.obnelor.impl.properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConfigurationPropertiesBindingPostProcessor;
import org.springframework.stereotype.Component;

/**
 * Binds "ol.vertx.*"; the only setting defaults to false.
 */
@Component
@ConfigurationProperties(prefix = "ol.vertx")
public class OLVertxProperties implements BeanFactoryAware {

	private boolean disableFileCpResolving = false;

	/**
	 * Binds the properties when the bean factory is set, so the flag holds its configured value
	 * before this bean's initialization callbacks and any early reader.
	 */
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		ConfigurationPropertiesBindingPostProcessor processor = beanFactory
				.getBean(ConfigurationPropertiesBindingPostProcessor.class);
		processor.postProcessBeforeInitialization(this, getClass().getSimpleName());

	}

	public boolean isDisableFileCpResolving() {
		return disableFileCpResolving;
	}

	public void setDisableFileCpResolving(boolean disableFileCpResolving) {
		this.disableFileCpResolving = disableFileCpResolving;
	}
}
