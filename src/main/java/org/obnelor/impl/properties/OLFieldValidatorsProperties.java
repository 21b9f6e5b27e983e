/*
 * Carries the raw disabled string from the ol.field.validators prefix. It is bound as soon as the
 * bean factory arrives, through the configuration-properties post-processor.
 */
package org.obnelor.impl.properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConfigurationPropertiesBindingPostProcessor;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "ol.field.validators")
public class OLFieldValidatorsProperties implements BeanFactoryAware {
	/**
	 * Kept as one string, with no splitting or checking here, and a null passed to setDisabled is
	 * stored as is.
	 */
	private String disabled = "";

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		ConfigurationPropertiesBindingPostProcessor beanPostProcessor = beanFactory.getBean(ConfigurationPropertiesBindingPostProcessor.class);
		beanPostProcessor.postProcessBeforeInitialization(this, getClass().getSimpleName());
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
}
