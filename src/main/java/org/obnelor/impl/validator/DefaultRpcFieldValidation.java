/*
 * Routes RPC field values to type-specific checks. After construction with the properties and the
 * injected RpcFieldTypeValidation list, init picks the project settings by orchestratedKey. It
 * then sorts the active checks into buckets keyed by a type category. validateField maps a field
 * definition to one of those keys and runs that bucket's checks in list order. The orchestrated
 * key must be set before init runs, because the buckets are built only there and the isActive
 * filters read the chosen project settings.
 */
package org.obnelor.impl.validator;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.rpc.definitions.SimpleRpcPartFieldTypeDefinition;
import org.obnelor.impl.properties.OLRpcFieldValidationProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultRpcFieldValidation implements RpcFieldValidation {

	private static final Logger log = LoggerFactory.getLogger(DefaultRpcFieldValidation.class);

	private final OLRpcFieldValidationProperties validationProperties;
	private final List<RpcFieldTypeValidation> rpcFieldTypeValidations;
	private OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties;
	/**
	 * Used by init to pick an entry from the project settings map; a key with no entry falls back
	 * to default settings.
	 */
	private String orchestratedKey;

	/**
	 * Keys are String, Number, Boolean, Date, Enum and Object. The Object bucket holds only PART
	 * checks, while ALL checks sit in the other five.
	 */
	private Map<Class<?>, List<RpcFieldTypeValidation>> validators = new HashMap<>();

	@Override
	public boolean validateField(FieldDefinition fieldDefinition, Object value) {
		// With validations switched off for the project, every value is accepted without running
		// any check.
		if (projectRpcFieldValidationProperties.getIsActiveValidations()) {
			Class<?> type = getFieldJavaType(fieldDefinition);
			// Lookup is by exact key, so a field whose category is none of the six, such as a
			// java.util.Date subclass or a List, passes unchecked.
			if (!validators.containsKey(type)) {
				return true;
			}

			for (RpcFieldTypeValidation validator : validators.get(type)) {
				try {
					// The boolean result is ignored: a check rejects a value only by throwing, and
					// the first throw skips the remaining checks.
					validator.validate(fieldDefinition, value);

				} catch (FieldValidationException e) {
					// Logged at debug level and rethrown unchanged, so the caller receives the
					// check's own exception.
					log.debug(e.getMessage());
					throw e;
				}
			}
		}
		// Reached when every check passes or validations are off; the method never returns false.
		return true;
	}

	@PostConstruct
	public void init() {
		// A key with no entry yields null, which the next line replaces with fresh default project
		// settings.
		projectRpcFieldValidationProperties = validationProperties.getProject().get(orchestratedKey);
		projectRpcFieldValidationProperties = projectRpcFieldValidationProperties != null ? projectRpcFieldValidationProperties
				: new OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties();

		validators.put(String.class, rpcFieldTypeValidations.stream()
				.filter(v -> v.getType() == RpcValidationType.STRING || v.getType() == RpcValidationType.ALL)
				.filter(v -> v.isActive(projectRpcFieldValidationProperties)).collect(Collectors.toList()));
		validators.put(Number.class, rpcFieldTypeValidations.stream()
				.filter(v -> v.getType() == RpcValidationType.NUMERIC || v.getType() == RpcValidationType.ALL)
				.filter(v -> v.isActive(projectRpcFieldValidationProperties)).collect(Collectors.toList()));
		validators.put(Boolean.class, rpcFieldTypeValidations.stream()
				.filter(v -> v.getType() == RpcValidationType.BOOLEAN || v.getType() == RpcValidationType.ALL)
				.filter(v -> v.isActive(projectRpcFieldValidationProperties)).collect(Collectors.toList()));
		validators.put(Date.class, rpcFieldTypeValidations.stream()
				.filter(v -> v.getType() == RpcValidationType.DATE || v.getType() == RpcValidationType.ALL)
				.filter(v -> v.isActive(projectRpcFieldValidationProperties)).collect(Collectors.toList()));
		validators.put(Enum.class, rpcFieldTypeValidations.stream()
				.filter(v -> v.getType() == RpcValidationType.ENUM || v.getType() == RpcValidationType.ALL)
				.filter(v -> v.isActive(projectRpcFieldValidationProperties)).collect(Collectors.toList()));
		// Part fields get only PART checks; ALL checks are left out of this bucket.
		validators.put(Object.class,
				rpcFieldTypeValidations.stream().filter(v -> v.getType() == RpcValidationType.PART)
						.filter(v -> v.isActive(projectRpcFieldValidationProperties)).collect(Collectors.toList()));

	}

	private Class<?> getFieldJavaType(FieldDefinition fieldDefinition) {
		Class<?> type;
		// Numbers are tested first, so a numeric field goes to the Number bucket even when its
		// type definition is a part. Integer, Long and BigDecimal fields all map to Number.
		if (Number.class.isAssignableFrom(fieldDefinition.getJavaType())) {
			type = Number.class;
		} else if (fieldDefinition.getFieldTypeDefinition() instanceof SimpleRpcPartFieldTypeDefinition) {
			type = Object.class;
		} else {
			type = fieldDefinition.getJavaType();
			// Every enum class collapses to Enum.class so one bucket serves all enums; other types
			// keep their own class, such as String or Boolean.
			if (type.isEnum()) {
				type = Enum.class;
			}
		}
		return type;
	}

	public OLRpcFieldValidationProperties getValidationProperties() {
		return validationProperties;
	}

	public List<RpcFieldTypeValidation> getRpcFieldTypeValidations() {
		return rpcFieldTypeValidations;
	}

	public OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties getProjectRpcFieldValidationProperties() {
		return projectRpcFieldValidationProperties;
	}

	public String getOrchestratedKey() {
		return orchestratedKey;
	}

	public Map<Class<?>, List<RpcFieldTypeValidation>> getValidators() {
		return validators;
	}

	public void setProjectRpcFieldValidationProperties(
			OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
		this.projectRpcFieldValidationProperties = projectRpcFieldValidationProperties;
	}

	public void setOrchestratedKey(String orchestratedKey) {
		this.orchestratedKey = orchestratedKey;
	}

	/**
	 * Replaces the buckets built by init wholesale; validateField then uses whatever map is set
	 * here.
	 */
	public void setValidators(Map<Class<?>, List<RpcFieldTypeValidation>> validators) {
		this.validators = validators;
	}

	public DefaultRpcFieldValidation(OLRpcFieldValidationProperties validationProperties,
			List<RpcFieldTypeValidation> rpcFieldTypeValidations) {
		this.validationProperties = validationProperties;
		this.rpcFieldTypeValidations = rpcFieldTypeValidations;
	}

}
