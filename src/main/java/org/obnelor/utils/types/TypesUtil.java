package org.obnelor.utils.types;

import org.obnelor.utils.FieldUtil;

/**
 * Type checks of the service binders.
 */
public class TypesUtil {

	/**
	 * True for simple values, which are copied as they are rather than field by field.
	 */
	public static boolean isPrimitive(Class<?> type) {
		// Same rule as FieldUtil, so enums and dates also count as simple.
		return FieldUtil.isPrimitive(type);
	}
}
