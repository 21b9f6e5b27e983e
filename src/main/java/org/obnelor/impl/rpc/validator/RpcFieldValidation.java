package org.obnelor.impl.rpc.validator;

import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties;

/**
 * Validate RPC field.
 */
public interface RpcFieldValidation {

    /**
     * validate Rpc Field by field definition and value.
     *
     * @param fieldDefinition field definition.
     * @param value           field value.
     */
    boolean validateField(FieldDefinition fieldDefinition, Object value);

    /**
     * sub validation by RPC field type.
     */
    interface RpcFieldTypeValidation {

        /**
         * get RPC field sub validation by type.
         *
         * @return RPC field sub validation by type.
         */
        RpcValidationType getType();

        /**
         * validate.
         *
         * @param fieldDefinition field definition.
         * @param value           field value.
         * @return <code>true</code> if value valid.
         * @throws org.obnelor.core.exceptions.FieldValidationException when value is not valid.
         */
        boolean validate(FieldDefinition fieldDefinition, Object value) throws FieldValidationException;

        /**
         * check if sub validation active.
         *
         * @return <code>true</code> if sub validation active.
         */
        boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties);

    }
}
