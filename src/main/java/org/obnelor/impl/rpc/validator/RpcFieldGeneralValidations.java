/*
 * Enforces the required flag for every field kind. DefaultRpcFieldValidation adds this ALL-typed
 * validator to the string, number, boolean, date and enum lists when the project's general
 * validations are on.
 */
package org.obnelor.impl.rpc.validator;

import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.core.model.field.RpcFieldDefinition;
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties;
import org.springframework.util.StringUtils;

/**
 * RpcFieldTypeValidation implementation applied to all field types
 */
public class RpcFieldGeneralValidations implements RpcFieldValidation.RpcFieldTypeValidation {

    @Override
    public RpcValidationType getType() {
        return RpcValidationType.ALL;
    }

    @Override
    public boolean validate(FieldDefinition fieldDefinition, Object value) {
        validateNullOrEmpty(value, fieldDefinition);
        return true;
    }

    private void validateNullOrEmpty(Object value, FieldDefinition fieldDefinition) {
        RpcFieldDefinition rpcFieldDefinition = (RpcFieldDefinition) fieldDefinition;

        // The value is turned into text first, so a required field fails on null or "". It passes
        // with 0, false or "  ", because whitespace is not empty to StringUtils.isEmpty.
        if (fieldDefinition.getRequired() && StringUtils.isEmpty(value == null ? null : String.valueOf(value))) {
            throw new RpcFieldValidationException("Field " + rpcFieldDefinition.getName() + " value cannot be null or empty",
                    rpcFieldDefinition.getName(), rpcFieldDefinition.getOriginalName());
        }
    }

    @Override
    public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
        return projectRpcFieldValidationProperties.getIsActiveGeneralValidations();
    }
}
