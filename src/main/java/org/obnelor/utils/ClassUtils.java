package org.obnelor.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;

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
		// Only the first type argument is read. A wildcard or a type variable there gives null.
		Type elementType = ((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];
		return elementType instanceof Class ? (Class<?>)elementType : null;
	}

	/**
	 * Each declared field of the object and of the objects it nests (parts and list items), mapped to
	 * the list of the objects that hold it.
	 */
	public static Map<Field, Object> getDeclaredFieldsWithContainingObjects(Object object) {
		Map<Field, Object> fields = new LinkedHashMap<>();
		addDeclaredFields(object, fields);
		return fields;
	}

	@SuppressWarnings("unchecked")
	private static void addDeclaredFields(Object object, Map<Field, Object> fields) {
		// Only fields declared by the object's own class are read, not those of its superclasses.
		for (Field field : object.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			((List<Object>) fields.computeIfAbsent(field, key -> new ArrayList<>())).add(object);
			Object value = getValue(field, object);
			// A non-List value is wrapped so single values and list items go through the same
			// loop. A null value is skipped by the check below.
			for (Object item : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
				// Recursion stops at simple value types and java.* classes, so only entity objects
				// are descended into.
				if (item != null && !BeanUtils.isSimpleValueType(item.getClass()) && !item.getClass().getName().startsWith("java.")) {
					addDeclaredFields(item, fields);
				}
			}
		}
	}

	public static Object getValue(Field field, Object object) {
		// Changes the field's accessibility flag so private fields can be read.
		ReflectionUtils.makeAccessible(field);
		return ReflectionUtils.getField(field, object);
	}
}
