/*
 * Holds settings bound from the ol.binders prefix, whose one nested group, nonset, carries a
 * nullIfEmpty flag that starts false. Binding is forced as soon as the bean factory is handed in,
 * so values are filled before this bean is initialized or injected elsewhere.
 */
package org.obnelor.impl.properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConfigurationPropertiesBindingPostProcessor;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "ol.binders")
public class OLBindersProperties implements BeanFactoryAware {

	private OLBindersNonsetProperties nonset = new OLBindersNonsetProperties();

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// getBean throws a BeansException if no binding post-processor is registered, which stops
		// creation of this bean.
		ConfigurationPropertiesBindingPostProcessor beanPostProcessor = beanFactory.getBean(ConfigurationPropertiesBindingPostProcessor.class);
		beanPostProcessor.postProcessBeforeInitialization(this, getClass().getSimpleName());

	}

	public OLBindersNonsetProperties getNonset() {
		return nonset;
	}

	public void setNonset(OLBindersNonsetProperties nonset) {
		this.nonset = nonset;
	}

	public static class OLBindersNonsetProperties {

		/**
		 * Bound from a key such as ol.binders.nonset.null-if-empty, and stays false when the key
		 * is absent.
		 */
		private Boolean nullIfEmpty = false;

		public Boolean getNullIfEmpty() {
			return nullIfEmpty;
		}

		public void setNullIfEmpty(Boolean nullIfEmpty) {
			this.nullIfEmpty = nullIfEmpty;
		}
	}

}
