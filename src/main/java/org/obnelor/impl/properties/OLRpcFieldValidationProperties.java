/*
 * Maps project keys to per-project switches that turn RPC field validation on or off, both as a
 * whole and by kind: boolean, date, numeric, general, string, enum and part. Entries are bound
 * from the ol.rpc.field.validations prefix as soon as the bean factory is supplied, by calling
 * Spring Boot's binding post-processor directly on this object. Every switch in a bound entry
 * defaults to true, so configuration only needs to name the kinds to turn off.
 */
package org.obnelor.impl.properties;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConfigurationPropertiesBindingPostProcessor;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "ol.rpc.field.validations")
public class OLRpcFieldValidationProperties implements BeanFactoryAware {

	/**
	 * Starts empty, and a project with no configured entry stays absent, so get returns null for
	 * it and no default entry is made. Keys come from the segment after project; for example,
	 * ol.rpc.field.validations.project.billing.is-active-date-validations=false gives key billing
	 * with only date checks off.
	 */
	private Map<String, ProjectRpcFieldValidationProperties> project = new HashMap<String, ProjectRpcFieldValidationProperties>();

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		ConfigurationPropertiesBindingPostProcessor beanPostProcessor = beanFactory.getBean(ConfigurationPropertiesBindingPostProcessor.class);
		beanPostProcessor.postProcessBeforeInitialization(this, getClass().getSimpleName());
	}

	public Map<String, ProjectRpcFieldValidationProperties> getProject() {
		return project;
	}

	/**
	 * Replaces the whole map, while getProject returns the live map, so changes made through it
	 * are seen by every holder.
	 */
	public void setProject(Map<String, ProjectRpcFieldValidationProperties> project) {
		this.project = project;
	}

	public static class ProjectRpcFieldValidationProperties {

		/**
		 * This overall switch is stored apart from the per-kind flags below, and nothing in this
		 * class combines them.
		 */
		private Boolean isActiveValidations = true;
		private Boolean isActiveBooleanValidations = true;
		private Boolean isActiveDateValidations = true;
		private Boolean isActiveNumericValidations = true;
		private Boolean isActiveGeneralValidations = true;
		private Boolean isActiveStringValidations = true;
		private Boolean isActiveEnumValidations = true;
		private Boolean isActivePartValidations = true;

		public Boolean getIsActiveValidations() {
			return isActiveValidations;
		}

		public Boolean getIsActiveBooleanValidations() {
			return isActiveBooleanValidations;
		}

		public Boolean getIsActiveDateValidations() {
			return isActiveDateValidations;
		}

		public Boolean getIsActiveNumericValidations() {
			return isActiveNumericValidations;
		}

		public Boolean getIsActiveGeneralValidations() {
			return isActiveGeneralValidations;
		}

		public Boolean getIsActiveStringValidations() {
			return isActiveStringValidations;
		}

		public Boolean getIsActiveEnumValidations() {
			return isActiveEnumValidations;
		}

		public Boolean getIsActivePartValidations() {
			return isActivePartValidations;
		}

		public void setIsActiveValidations(Boolean isActiveValidations) {
			this.isActiveValidations = isActiveValidations;
		}

		public void setIsActiveBooleanValidations(Boolean isActiveBooleanValidations) {
			this.isActiveBooleanValidations = isActiveBooleanValidations;
		}

		public void setIsActiveDateValidations(Boolean isActiveDateValidations) {
			this.isActiveDateValidations = isActiveDateValidations;
		}

		public void setIsActiveNumericValidations(Boolean isActiveNumericValidations) {
			this.isActiveNumericValidations = isActiveNumericValidations;
		}

		public void setIsActiveGeneralValidations(Boolean isActiveGeneralValidations) {
			this.isActiveGeneralValidations = isActiveGeneralValidations;
		}

		public void setIsActiveStringValidations(Boolean isActiveStringValidations) {
			this.isActiveStringValidations = isActiveStringValidations;
		}

		public void setIsActiveEnumValidations(Boolean isActiveEnumValidations) {
			this.isActiveEnumValidations = isActiveEnumValidations;
		}

		public void setIsActivePartValidations(Boolean isActivePartValidations) {
			this.isActivePartValidations = isActivePartValidations;
		}

	}

}
