package org.obnelor.impl.rpc.utils.converters;

import java.util.Date;
import java.util.Locale;

import org.obnelor.core.definitions.RpcDateFieldTypeDefinition;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.impl.rpc.support.binders.OpenLegacyDateFormatter;
import org.obnelor.impl.rpc.support.binders.RpcBindArgs;

/**
 * Converts between Date values and strings using the pattern and locale of the field's date type
 * definition.
 */
public class DateFormatterUtils {

	public static String format(RpcBindArgs args) {
		Object value = args.getValue();
		if (value == null) {
			return args.getFieldDefinition().getNullValue();
		}

		OpenLegacyDateFormatter dateFormatter = constructOLDateFormatter(args);

		// The value must be a Date here; any other type fails the cast.
		return dateFormatter.format((Date)value);
	}

	public static Date parse(RpcBindArgs args) {
		Object value = args.getValue();
		if (value == null) {
			return null;
		}
		OpenLegacyDateFormatter dateFormatter = constructOLDateFormatter(args);
		return dateFormatter.parse(value.toString());
	}

	/**
	 * Builds a new formatter on every call, so nothing is shared between conversions.
	 */
	private static OpenLegacyDateFormatter constructOLDateFormatter(RpcBindArgs args) {
		// The instanceof check also rejects a null type definition, giving a clear message instead
		// of a cast failure.
		if (!(args.getFieldDefinition().getFieldTypeDefinition() instanceof RpcDateFieldTypeDefinition)) {
			throw (new OpenLegacyRuntimeException("A field of type date is defined without @RpcDateField annotation"));
		}
		RpcDateFieldTypeDefinition dateFieldTypeDefinition = (RpcDateFieldTypeDefinition)args.getFieldDefinition().getFieldTypeDefinition();
		return new OpenLegacyDateFormatter(dateFieldTypeDefinition.getPattern(), new Locale(dateFieldTypeDefinition.getLocale()));
	}
}
