/*
 * Maps enum-style values to display text and back through the display map of the field's
 * EnumFieldDefinition.
 */
package org.obnelor.impl.rpc.utils.converters;

import java.util.Collection;

import org.obnelor.core.DisplayItem;
import org.obnelor.core.definitions.EnumGetValue;
import org.obnelor.core.model.field.EnumFieldDefinition;
import org.obnelor.core.model.field.RpcFieldDefinition;
import org.obnelor.impl.rpc.support.binders.RpcBindArgs;

public class EnumFormatterUtils {

    public static String format(RpcBindArgs args) {
        Object value = args.getValue();
        if (value == null) {
            // Null writes the field's default value, and a value that is not an EnumGetValue gives
            // null; otherwise the display item stored under the enum's getValue supplies the text.
            return args.getFieldDefinition().getDefaultValue();
        }
        if (!(value instanceof EnumGetValue)) {
            return null;
        }

        EnumGetValue enumGetValue = (EnumGetValue) value;
        EnumFieldDefinition enumFieldTypeDefinition = (EnumFieldDefinition) args.getFieldDefinition();
        return enumFieldTypeDefinition.getDisplay().get(enumGetValue.getValue()).toString();

    }

    public static Object parse(RpcBindArgs args) {
        RpcFieldDefinition rpcFieldDefinition = args.getFieldDefinition();
        Object value = args.getValue();

        if (value == null) {
            return null;
        }

        EnumFieldDefinition fieldTypeDefinition = (EnumFieldDefinition) rpcFieldDefinition;
        Collection<DisplayItem> enums = fieldTypeDefinition.getDisplay().values();
        // Items are tried in the display map's iteration order and the first match wins: either
        // the item's text equals the input, or its value is an EnumGetValue whose getValue equals
        // it. No match gives null.
        for (DisplayItem enumValue : enums) {
            if (enumValue.toString().equals(value)) {
                return enumValue.getValue();
            }
            if (enumValue.getValue() instanceof EnumGetValue) {
                if (((EnumGetValue) enumValue.getValue()).getValue().equals(value)) {
                    return enumValue.getValue();
                }
            }
        }
        return null;
    }
}
