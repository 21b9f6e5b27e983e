/*
 * Formats Date values to text and parses text back to Date, with a formatter built on each call
 * from the pattern and locale of the field's RpcDateFieldDefinition.
 */
package org.obnelor.impl.rpc.utils.converters;

import java.util.Date;
import java.util.Locale;

import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.model.field.RpcDateFieldDefinition;
import org.obnelor.impl.rpc.support.binders.OpenLegacyDateFormatter;
import org.obnelor.impl.rpc.support.binders.RpcBindArgs;

public class DateFormatterUtils {

    public static String format(RpcBindArgs args) {
        Object value = args.getValue();
        if (value == null) {
            // A null Date is written as the definition's null value, not as null; any other value
            // is cast to Date.
            return args.getFieldDefinition().getNullValue();
        }

        OpenLegacyDateFormatter dateFormatter = constructOLDateFormatter(args);
        return dateFormatter.format((Date) value);
    }

    public static Date parse(RpcBindArgs args) {
        Object value = args.getValue();
        if (value == null) {
            return null;
        }
        OpenLegacyDateFormatter dateFormatter = constructOLDateFormatter(args);
        return dateFormatter.parse(value);
    }

    private static OpenLegacyDateFormatter constructOLDateFormatter(RpcBindArgs args) {
        // Both directions need a date definition; any other definition raises
        // OpenLegacyRuntimeException before formatting starts. The locale string goes to new
        // Locale(String), which takes it as a language code.
        if (!(args.getFieldDefinition() instanceof RpcDateFieldDefinition)) {
            throw new OpenLegacyRuntimeException("A field of type date is defined without @RpcDateField annotation");
        }
        RpcDateFieldDefinition dateFieldTypeDefinition = (RpcDateFieldDefinition) args.getFieldDefinition();

        return new OpenLegacyDateFormatter(dateFieldTypeDefinition.getPattern(), new Locale(dateFieldTypeDefinition.getLocale()));
    }
}
