package org.obnelor.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Reflection helpers for entity classes.
 */
public class ClassUtils {

	/**
	 * The element class of a List field, or null when the field is no List of a concrete class.
	 */
	public static Class<?> getListType(Field field) {
		if (!List.class.isAssignableFrom(field.getType()) || !(field.getGenericType() instanceof ParameterizedType)) {
			return null;
		}
		Type elementType = ((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];
		return elementType instanceof Class ? (Class<?>)elementType : null;
	}
}
