package org.obnelor.utils;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HexFormat;

import org.springframework.util.ClassUtils;

/**
 * Helpers for field types and values.
 */
public class FieldUtil {

	private static final String HEX_PREFIX = "0x";

	/**
	 * True for a value written in hex, such as "0x00" or "0x4040".
	 */
	public static boolean isHexValue(String value) {
		// Needs at least one digit after the prefix. The prefix is lowercase only, so "0X4040" is
		// not hex.
		return value != null && value.length() > HEX_PREFIX.length() && value.startsWith(HEX_PREFIX)
				&& value.substring(HEX_PREFIX.length()).matches("[0-9A-Fa-f]+");
	}

	/**
	 * The hex value as the field's type: a number for numeric fields, otherwise the text whose
	 * bytes the hex digits give ("0x4040" is "@@").
	 */
	public static Object getHexValue(String value, Class<?> type) {
		String digits = value.substring(HEX_PREFIX.length());
		Class<?> boxed = ClassUtils.resolvePrimitiveIfNecessary(type);
		if (Number.class.isAssignableFrom(boxed)) {
			// Digits are read as a long, so a value above 0x7FFFFFFFFFFFFFFF throws
			// NumberFormatException.
			return CastUtil.cast(Long.parseLong(digits, 16), boxed.getName());
		}
		// parseHex needs an even count of digits, so an odd count gets a leading zero: "0x141"
		// reads as the bytes 01 41.
		String evenDigits = digits.length() % 2 == 0 ? digits : "0" + digits;
		// ISO-8859-1 maps each byte to the char of the same value, so every byte value comes
		// through.
		return new String(HexFormat.of().parseHex(evenDigits), StandardCharsets.ISO_8859_1);
	}

	/**
	 * True for simple values: primitives and their wrappers, text, numbers, dates and enums.
	 */
	public static boolean isPrimitive(Class<?> type) {
		return ClassUtils.isPrimitiveOrWrapper(type) || CharSequence.class.isAssignableFrom(type)
				|| Number.class.isAssignableFrom(type) || Date.class.isAssignableFrom(type) || type.isEnum();
	}

	/**
	 * The primitive type of a wrapper (int for Integer), the type itself for a primitive, else null.
	 */
	public static Class<?> getUnboxedClass(Class<?> type) {
		if (type.isPrimitive()) {
			return type;
		}
		// Compares each primitive's wrapper with the type, so Integer gives int. A non-wrapper
		// such as String, or Void, matches nothing and gets null.
		for (Class<?> primitive : new Class<?>[] { boolean.class, byte.class, char.class, short.class, int.class, long.class,
				float.class, double.class }) {
			if (ClassUtils.resolvePrimitiveIfNecessary(primitive) == type) {
				return primitive;
			}
		}
		return null;
	}
}
