/*
 * Exposes one switch, enabled, bound from the ol.field.validation prefix and true unless
 * configured otherwise. setBeanFactory triggers the binding early through Spring Boot's
 * configuration-properties post-processor.
 */
package org.obnelor.impl.properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConfigurationPropertiesBindingPostProcessor;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "ol.field.validation")
public class OLFieldValidationProperties implements BeanFactoryAware {

	private Boolean enabled = true;

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// Binds the prefixed properties into this object at once, and passes the simple class name
		// as the bean name for that call.
		ConfigurationPropertiesBindingPostProcessor beanPostProcessor = beanFactory.getBean(ConfigurationPropertiesBindingPostProcessor.class);
		beanPostProcessor.postProcessBeforeInitialization(this, getClass().getSimpleName());
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
