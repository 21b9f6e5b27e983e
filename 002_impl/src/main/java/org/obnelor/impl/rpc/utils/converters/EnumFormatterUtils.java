package org.obnelor.impl.rpc.utils.converters;

import java.util.Collection;

import org.obnelor.core.DisplayItem;
import org.obnelor.core.definitions.EnumFieldTypeDefinition;
import org.obnelor.core.definitions.EnumGetValue;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;
import org.obnelor.impl.rpc.support.binders.RpcBindArgs;

/**
 * Converts enum fields: format looks up the display item by the enum's value; parse finds the enum
 * by display-value key.
 */
public class EnumFormatterUtils {
	public static String format(RpcBindArgs args) {
		Object value = args.getValue();
		if (value == null) {
			// Unlike the other formatters, null maps to the field's default value rather than its
			// null value.
			return args.getFieldDefinition().getDefaultValue();
		}
		EnumFieldTypeDefinition enumFieldTypeDefinition = (EnumFieldTypeDefinition)args.getFieldDefinition().getFieldTypeDefinition();
		if (!(value instanceof EnumGetValue)) {
			return null;
		} else {
			EnumGetValue enumGetValue = (EnumGetValue)value;
			// The enum map must hold a display item for every value, otherwise this throws on a
			// null entry.
			return ((DisplayItem)enumFieldTypeDefinition.getEnums().get(enumGetValue.getValue())).toString();
		}
	}

	public static Object parse(RpcBindArgs args) {
		RpcFieldDefinition rpcFieldDefinition = args.getFieldDefinition();
		Object value = args.getValue();
		if (value == null) {
			return null;
		}

		EnumFieldTypeDefinition fieldTypeDefinition = (EnumFieldTypeDefinition)rpcFieldDefinition.getFieldTypeDefinition();

		// Each key matches either by its toString or by its EnumGetValue value; the first match in
		// the map's iteration order wins.
		Collection<Object> enums = fieldTypeDefinition.getDisplayValues().keySet();
		for (Object enumValue : enums) {
			if (enumValue.toString().equals(value)) {
				return enumValue;
			} else {
				if (enumValue instanceof EnumGetValue) {
					if (((EnumGetValue)enumValue).getValue().equals(value)) {
						return enumValue;
					}
				}
			}
		}
		return null;
	}
}
