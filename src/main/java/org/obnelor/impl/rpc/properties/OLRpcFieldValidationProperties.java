/*
 * Binds the Spring Boot properties under ol.rpc.field.validations into a map keyed by project
 * name. Each value holds on/off switches for groups of field validations. For example,
 * ol.rpc.field.validations.project.orders.is-active-date-validations=false creates or updates the
 * "orders" entry and turns its date switch off, leaving its other switches TRUE. A project with no
 * properties has no map entry at all, so a lookup for it gets null rather than default switches.
 */
package org.obnelor.impl.rpc.properties;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "ol.rpc.field.validations")
public class OLRpcFieldValidationProperties {

	// mapping all the properties inside ol.rpc.field.validations for each project-name
	private Map<String, ProjectRpcFieldValidationProperties> project = new HashMap<>();

	/**
	 * Returns the map itself, not a copy, so entries added by a caller are seen by later lookups.
	 */
	public Map<String, ProjectRpcFieldValidationProperties> getProject() {
		return project;
	}

	/**
	 * Replaces the whole map, dropping the initial empty one; passing null makes getProject return
	 * null.
	 */
	public void setProject(final Map<String, ProjectRpcFieldValidationProperties> project) {
		this.project = project;
	}

	/**
	 * One project's switches, all starting as TRUE. They are Boolean objects rather than
	 * primitives, so a setter can store null, and code unboxing such a value would then throw.
	 */
	public static class ProjectRpcFieldValidationProperties {
		// All the fields by default are true (validations are on)
		private Boolean isActiveValidations = Boolean.TRUE;
		private Boolean isActiveBooleanValidations = Boolean.TRUE;
		private Boolean isActiveDateValidations = Boolean.TRUE;
		private Boolean isActiveNumericValidations = Boolean.TRUE;
		private Boolean isActiveGeneralValidations = Boolean.TRUE;
		private Boolean isActiveStringValidations = Boolean.TRUE;
		private Boolean isActiveEnumValidations = Boolean.TRUE;
		private Boolean isActivePartValidations = Boolean.TRUE;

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


		public void setIsActiveValidations(final Boolean isActiveValidations) {
			this.isActiveValidations = isActiveValidations;
		}

		public void setIsActiveBooleanValidations(final Boolean isActiveBooleanValidations) {
			this.isActiveBooleanValidations = isActiveBooleanValidations;
		}

		public void setIsActiveDateValidations(final Boolean isActiveDateValidations) {
			this.isActiveDateValidations = isActiveDateValidations;
		}

		public void setIsActiveNumericValidations(final Boolean isActiveNumericValidations) {
			this.isActiveNumericValidations = isActiveNumericValidations;
		}
		
		public void setIsActiveGeneralValidations(final Boolean isActiveGeneralValidations) {
			this.isActiveGeneralValidations = isActiveGeneralValidations;
		}

		public void setIsActiveStringValidations(final Boolean isActiveStringValidations) {
			this.isActiveStringValidations = isActiveStringValidations;
		}

		public void setIsActiveEnumValidations(final Boolean isActiveEnumValidations) {
			this.isActiveEnumValidations = isActiveEnumValidations;
		}
		
		public void setIsActivePartValidations(final Boolean isActivePartValidations) {
			this.isActivePartValidations = isActivePartValidations;
		}

	}
}
