package org.obnelor.impl.rpc.utils.converters;

import org.obnelor.core.definitions.BooleanFieldTypeDefinition;
import org.obnelor.core.definitions.SimpleBooleanFieldTypeDefinition;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;
import org.obnelor.impl.rpc.support.binders.RpcBindArgs;
import org.springframework.util.Assert;

/**
 * Converts between Boolean values and the legacy true/false strings of a field's boolean type
 * definition.
 */
public class BooleanFormatterUtils {

	/**
	 * A null value maps to the field's configured null value; any non-TRUE value, including
	 * Boolean.FALSE, maps to the false string.
	 */
	public static String format(RpcBindArgs args) {
		Object value = args.getValue();
		if (value == null) {
			return args.getFieldDefinition().getNullValue();
		}
		RpcFieldDefinition rpcFieldDefinition = args.getFieldDefinition();
		String legacyFieldValue = null;
		BooleanFieldTypeDefinition fieldTypeDefinition = (BooleanFieldTypeDefinition)rpcFieldDefinition.getFieldTypeDefinition();
		// The cast succeeds on null, so this assertion is what reports a missing boolean type
		// definition.
		Assert.notNull(fieldTypeDefinition, "A field of type Boolean is defined without @RpcBooleanField annotation");

		if (Boolean.TRUE.equals(value)) {
			legacyFieldValue = ((SimpleBooleanFieldTypeDefinition)(SimpleBooleanFieldTypeDefinition)args.getFieldDefinition()
					.getFieldTypeDefinition()).getTrueValue();
		} else {
			legacyFieldValue = ((SimpleBooleanFieldTypeDefinition)args.getFieldDefinition().getFieldTypeDefinition()).getFalseValue();
		}
		return legacyFieldValue;
	}

	public static Boolean parse(RpcBindArgs args) {
		Object value = args.getValue();
		if (value == null) {
			return null;
		}
		RpcFieldDefinition rpcFieldDefinition = args.getFieldDefinition();
		BooleanFieldTypeDefinition fieldTypeDefinition = (BooleanFieldTypeDefinition)rpcFieldDefinition.getFieldTypeDefinition();
		Assert.notNull(fieldTypeDefinition, "A field of type Boolean is defined without @RpcBooleanField annotation");

		// Configured strings are checked before Boolean instances, so a value equal to the true or
		// false string wins over its type.
		if (value.equals(fieldTypeDefinition.getTrueValue())) {
			return true;
		} else if (value.equals(fieldTypeDefinition.getFalseValue())) {
			return false;
		} else if (value instanceof Boolean) {
			return (Boolean)value;
		} else if (value.equals("")) {
			if (fieldTypeDefinition.isTreatEmptyAsNull()) {
				return null;
			} else {
				return false;
			}
		}
		// unrecognized values are not converted
		return null;
	}

}
