/*
 * Validates one RPC field value by running the sub-validators that fit the kind of its definition.
 * init must run after setOrchestratedKey and before any validateField call. It picks the project's
 * settings by that key and groups the injected RpcFieldTypeValidation beans into one list per Java
 * type. validateField maps the definition to one of those types with getFieldJavaType and runs
 * that list in order, stopping at the first exception a validator throws.
 */
package org.obnelor.impl.rpc.validator;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.core.model.field.RpcBooleanFieldDefinition;
import org.obnelor.core.model.field.RpcDateFieldDefinition;
import org.obnelor.core.model.field.RpcEnumFieldDefinition;
import org.obnelor.core.model.field.RpcNumberFieldDefinition;
import org.obnelor.core.model.field.RpcPartFieldDefinition;
import org.obnelor.core.model.field.RpcStringFieldDefinition;
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultRpcFieldValidation implements RpcFieldValidation {

    private static final Logger log = LoggerFactory.getLogger(DefaultRpcFieldValidation.class);

    private final OLRpcFieldValidationProperties validationProperties;
    private final List<RpcFieldValidation.RpcFieldTypeValidation> rpcFieldTypeValidations;
    private OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties;

    /**
     * Key into the project map of validationProperties; it has to be set before init runs, or the
     * matching project settings are not chosen.
     */
    private String orchestratedKey;

    @SuppressWarnings("UnusedDeclaration")
    public DefaultRpcFieldValidation(OLRpcFieldValidationProperties validationProperties, List<RpcFieldTypeValidation> rpcFieldTypeValidations) {
        this.validationProperties = validationProperties;
        this.rpcFieldTypeValidations = rpcFieldTypeValidations;
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getOrchestratedKey() {
        return orchestratedKey;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setOrchestratedKey(String orchestratedKey) {
        this.orchestratedKey = orchestratedKey;
    }

    /**
     * Built once in init: each key holds the validators that are active for that type, in the
     * order of the injected list.
     */
    private Map<Class<?>, List<RpcFieldValidation.RpcFieldTypeValidation>> validators = new HashMap<>();

    @Override
    public boolean validateField(FieldDefinition fieldDefinition, Object value) {
        // The master switch is read on every call, but the per-validator switches were applied
        // only when init built the lists. When the master switch is off, every value passes.
        if (projectRpcFieldValidationProperties.getIsActiveValidations()) {
            Class<?> type = getFieldJavaType(fieldDefinition);
            // getFieldJavaType returns null for collection and other definitions. Those fields
            // have no entry in the map, so they pass unchecked.
            if (!validators.containsKey(type)) {
                return true;
            }

            List<RpcFieldValidation.RpcFieldTypeValidation> validators = this.validators.get(type);

            // A FieldValidationException is logged at debug level and rethrown. Any exception ends
            // the loop, so the later validators in the list are skipped.
            for (RpcFieldValidation.RpcFieldTypeValidation validator : validators) {
                try {
                    validator.validate(fieldDefinition, value);
                } catch (FieldValidationException e) {
                    log.debug(e.getMessage());
                    throw e;
                }
            }
        }
        return true;
    }


    @PostConstruct
    public void init() {
        // A project with no entry under orchestratedKey falls back to a new
        // ProjectRpcFieldValidationProperties with its default settings.
        projectRpcFieldValidationProperties = validationProperties.getProject().get(orchestratedKey);
        projectRpcFieldValidationProperties = projectRpcFieldValidationProperties != null ? projectRpcFieldValidationProperties : new OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties();

        // Each scalar type gets its own validators plus those typed ALL, so
        // RpcFieldGeneralValidations runs for string, number, boolean, date and enum fields. For
        // example, with a STRING-typed validator and the general one both active, String.class
        // maps to both, in injected order.
        validators.put(String.class, rpcFieldTypeValidations
                .stream().filter(v -> (v.getType() == RpcValidationType.STRING || v.getType() == RpcValidationType.ALL))
                .filter(v -> v.isActive(projectRpcFieldValidationProperties))
                .collect(Collectors.toList())
        );
        validators.put(Number.class, rpcFieldTypeValidations
                .stream().filter(v -> (v.getType() == RpcValidationType.NUMERIC || v.getType() == RpcValidationType.ALL))
                .filter(v -> v.isActive(projectRpcFieldValidationProperties))
                .collect(Collectors.toList())
        );
        validators.put(Boolean.class, rpcFieldTypeValidations
                .stream().filter(v -> (v.getType() == RpcValidationType.BOOLEAN || v.getType() == RpcValidationType.ALL))
                .filter(v -> v.isActive(projectRpcFieldValidationProperties))
                .collect(Collectors.toList())
        );
        validators.put(Date.class, rpcFieldTypeValidations
                .stream().filter(v -> (v.getType() == RpcValidationType.DATE || v.getType() == RpcValidationType.ALL))
                .filter(v -> v.isActive(projectRpcFieldValidationProperties))
                .collect(Collectors.toList())
        );
        validators.put(Enum.class, rpcFieldTypeValidations
                .stream().filter(v -> (v.getType() == RpcValidationType.ENUM || v.getType() == RpcValidationType.ALL))
                .filter(v -> v.isActive(projectRpcFieldValidationProperties))
                .collect(Collectors.toList())
        );
        // Part fields map to Object.class and get only PART validators; the ALL validators are not
        // added to this list.
        validators.put(Object.class, rpcFieldTypeValidations
                .stream().filter(v -> v.getType() == RpcValidationType.PART)
                .filter(v -> v.isActive(projectRpcFieldValidationProperties))
                .collect(Collectors.toList())
        );
    }

    /**
     * The checks run in this order and the first match wins, so the returned class is always
     * either one of the keys init filled or null.
     */
    private Class<?> getFieldJavaType(FieldDefinition fieldDefinition) {
        Class<?> type = null;

        if (fieldDefinition instanceof RpcNumberFieldDefinition) {
            type = Number.class;
        } else if (fieldDefinition instanceof RpcPartFieldDefinition) {
            type = Object.class;
        } else if (fieldDefinition instanceof RpcEnumFieldDefinition) {
            type = Enum.class;
        } else if (fieldDefinition instanceof RpcStringFieldDefinition) {
            type = String.class;
        } else if (fieldDefinition instanceof RpcBooleanFieldDefinition) {
            type = Boolean.class;
        } else if (fieldDefinition instanceof RpcDateFieldDefinition) {
            type = Date.class;
        }

        return type;
    }

}
