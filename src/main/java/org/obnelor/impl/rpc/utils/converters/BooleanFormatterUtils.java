/*
 * Converts between Boolean values and the true and false strings that an RpcBooleanFieldDefinition
 * declares. Both directions take the value and the definition from RpcBindArgs and turn a null
 * value into null.
 */
package org.obnelor.impl.rpc.utils.converters;

import org.obnelor.core.model.field.RpcBooleanFieldDefinition;
import org.obnelor.core.model.field.RpcFieldDefinition;
import org.obnelor.impl.rpc.support.binders.RpcBindArgs;

public class BooleanFormatterUtils {

    /**
     * Convert a boolean field to String, according to it's field definition
     * If the field represents boolean field you need to provide which string values represents the true or false values
     */
    public static String format(RpcBindArgs args) {
        Object value = args.getValue();
        if (value == null) {
            return null;
        }

        if (args.getFieldDefinition() instanceof RpcBooleanFieldDefinition) {
            RpcBooleanFieldDefinition rpcFieldDefinition = (RpcBooleanFieldDefinition) args.getFieldDefinition();
            String legacyFieldValue;
            // Only Boolean.TRUE selects the true string; false or any other object selects the
            // false string. With true value "Y" and false value "N", true gives "Y" and false
            // gives "N".
            if (Boolean.TRUE.equals(args.getValue())) {
                legacyFieldValue = rpcFieldDefinition.getTrueValue();
            } else {
                legacyFieldValue = rpcFieldDefinition.getFalseValue();
            }
            return legacyFieldValue;
        } else {
            return value.toString();
        }

    }

    public static Boolean parse(RpcBindArgs args) {
        Object value = args.getValue();
        if (value == null) {
            return null;
        }
        RpcFieldDefinition rpcFieldDefinition = args.getFieldDefinition();
        if (rpcFieldDefinition instanceof RpcBooleanFieldDefinition) {
            RpcBooleanFieldDefinition fieldTypeDefinition = (RpcBooleanFieldDefinition) rpcFieldDefinition;

            // The true string is checked before the false one, and a value matching neither is
            // returned only if it is already a Boolean. With "Y"/"N", the input "X" gives null, as
            // does any definition of another kind.
            if (value.equals(fieldTypeDefinition.getTrueValue())) {
                return true;
            } else if (value.equals(fieldTypeDefinition.getFalseValue())) {
                return false;
            } else if (value instanceof Boolean) {
                return (Boolean) value;
            }
        }
        return null;

    }

}
