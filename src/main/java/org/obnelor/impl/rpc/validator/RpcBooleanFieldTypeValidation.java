/*
 * Rejects a non-empty value for a boolean field unless it is a Boolean or text reading true or
 * false in any letter case. It runs only when the project's boolean validations are on.
 */
package org.obnelor.impl.rpc.validator;

import org.apache.commons.lang3.BooleanUtils;
import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.core.model.field.RpcBooleanFieldDefinition;
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties;
import org.springframework.util.StringUtils;

public class RpcBooleanFieldTypeValidation implements RpcFieldValidation.RpcFieldTypeValidation {

    @Override
    public RpcValidationType getType() {
        return RpcValidationType.BOOLEAN;
    }

    @Override
    public boolean validate(FieldDefinition fieldDefinition, Object value) {
        // The cast holds when called from DefaultRpcFieldValidation, which puts BOOLEAN validators
        // only in the list used for RpcBooleanFieldDefinition.
        RpcBooleanFieldDefinition booleanFieldDefinition = (RpcBooleanFieldDefinition) fieldDefinition;

        // Null, empty values and real Booleans are skipped. A non-empty string other than true or
        // false, in any case, such as "yes", throws.
        if (!StringUtils.isEmpty(value) && !(value instanceof Boolean)) {
            try {
                // Lower-casing first lets "TRUE" or "False" pass. BooleanUtils.toBoolean throws
                // IllegalArgumentException for any other string, and that is rethrown as
                // RpcFieldValidationException carrying the field name and original name.
                BooleanUtils.toBoolean(String.valueOf(value).toLowerCase(), "true", "false");
            } catch (Exception e) {
                throw new RpcFieldValidationException("field " + booleanFieldDefinition.getName() + " value must be true or false"
                        , booleanFieldDefinition.getName(), booleanFieldDefinition.getOriginalName(), e);
            }
        }

        return true;
    }

    @Override
    public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
        return projectRpcFieldValidationProperties.getIsActiveBooleanValidations();
    }
}
