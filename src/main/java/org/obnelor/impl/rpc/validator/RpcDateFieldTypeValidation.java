package org.obnelor.impl.rpc.validator;

import java.util.Date;
import java.util.Locale;

import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.core.model.field.RpcDateFieldDefinition;
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties;
import org.obnelor.impl.rpc.support.binders.OpenLegacyDateFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class RpcDateFieldTypeValidation implements RpcFieldValidation.RpcFieldTypeValidation {

    private static final Logger log = LoggerFactory.getLogger(RpcDateFieldTypeValidation.class);

    @Override
    public RpcValidationType getType() {
        return RpcValidationType.DATE;
    }

    @Override
    public boolean validate(FieldDefinition fieldDefinition, Object value) {
        // Text that does not fit the field's pattern throws, as in the other validators; a Date that
        // cannot be formatted returns false.
        RpcDateFieldDefinition rpcDateFieldDefinition = (RpcDateFieldDefinition) fieldDefinition;

        // A non-empty value other than a Date is cast to String and parsed with the field's pattern.
        if (!StringUtils.isEmpty(value) && !(value instanceof Date)) {
            try {
                OpenLegacyDateFormatter openLegacyDateFormatter = new OpenLegacyDateFormatter(rpcDateFieldDefinition.getPattern(), new Locale(rpcDateFieldDefinition.getLocale()));
                openLegacyDateFormatter.parse((String) value);
            } catch (Exception e) {
                log.debug(e.getMessage());
                throw new RpcFieldValidationException("field " + rpcDateFieldDefinition.getName() + " value does not match pattern "
                        + rpcDateFieldDefinition.getPattern(), rpcDateFieldDefinition.getName(), rpcDateFieldDefinition.getOriginalName(), e);
            }
        } else if (value instanceof Date) {
            // A Date is formatted with the field's pattern; null and empty values pass.
            try {
                OpenLegacyDateFormatter openLegacyDateFormatter = new OpenLegacyDateFormatter(rpcDateFieldDefinition.getPattern(), new Locale(rpcDateFieldDefinition.getLocale()));
                openLegacyDateFormatter.format((Date) value);
            } catch (Exception e) {
                return false;
            }
        }
        // A value that parses or formats is valid.
        return true;
    }

    @Override
    public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
        return projectRpcFieldValidationProperties.getIsActiveDateValidations();
    }
}
