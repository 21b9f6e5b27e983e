package org.obnelor.utils;

import org.springframework.util.ClassUtils;
import org.springframework.util.NumberUtils;

/**
 * Casts host values to simple Java types.
 */
public class CastUtil {

	/**
	 * Converts value to the type named className (a primitive name such as "int" counts as its
	 * wrapper): text, numbers and booleans. Null for any other type, or for a null value.
	 */
	public static Object cast(Object value, String className) {
		if (value == null) {
			return null;
		}
		// An unknown class name makes resolveClassName throw IllegalArgumentException. A primitive
		// such as "int" resolves to Integer.
		Class<?> type = ClassUtils.resolvePrimitiveIfNecessary(ClassUtils.resolveClassName(className, CastUtil.class.getClassLoader()));
		if (type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (Number.class.isAssignableFrom(type)) {
			Class<? extends Number> numberType = type.asSubclass(Number.class);
			// Spring's NumberUtils throws on overflow instead of wrapping. Example: 300 cast to
			// "java.lang.Byte" throws IllegalArgumentException.
			return value instanceof Number ? NumberUtils.convertNumberToTargetClass((Number)value, numberType)
					: NumberUtils.parseNumber(value.toString().trim(), numberType);
		}
		if (type == Boolean.class) {
			// Any text other than "true" in any case becomes false. Example: "yes" gives false.
			return Boolean.valueOf(value.toString().trim());
		}
		return null;
	}
}
