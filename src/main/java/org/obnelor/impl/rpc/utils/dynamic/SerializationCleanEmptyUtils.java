package org.obnelor.impl.rpc.utils.dynamic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import org.obnelor.core.exceptions.OpenLegacyRuntimeException;

/**
 * Sets fields whose content is empty to null, recursively, and removes empty
 * elements from lists, so that serializers which ignore null values skip them.
 */
public class SerializationCleanEmptyUtils {

	/**
	 * @param root is object to iterate with potentially not null subfields
	 * @param <T>  the type of the given object
	 * @return the same object after cleaning
	 */
	public static <T> T removeEmptyObjects(T root) {
		removeEmptyFields(root);
		return root;
	}

	/**
	 * @param root is the starting or calling from recursion object
	 * @return true if at least one field has a value, false if all are empty
	 */
	private static boolean removeEmptyFields(Object root) {
		Field[] fields;
		// A Class argument is read as the instance for field.get, so this only works for a Class
		// object's own fields.
		if (root instanceof Class) {
			fields = ((Class<?>) root).getDeclaredFields();
		} else {
			fields = root.getClass().getDeclaredFields();
		}
		boolean foundAnyNotEmptyField = false;
		for (Field field : fields) {
			// Static fields, such as constants, are not content of the object and are left as they are.
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				boolean foundNotEmptyField = false;
				field.setAccessible(true);
				Class<?> type = field.getType();
				Object value = field.get(root);
				if (value != null) {
					if (List.class.isAssignableFrom(type)) {
						List<Object> list = (List<Object>) value;
						if (!list.isEmpty()) {
							// collect the elements that turned out to be empty (null ones too)
							Deque<Object> deque
									= new LinkedList<>();
							for (Object item : list) {
								// Also cleans each element in place; only elements with no
								// non-empty field are queued for removal. A null element is empty,
								// and a JDK or enum value counts as content.
								if (item == null || !isJDKclass(item.getClass().getName()) && !(item instanceof Enum)
										&& !removeEmptyFields(item)) {
									deque.add(item);
								}

							}

							if (list.size() == deque.size()) {
								// every element is empty
								field.set(root, null);
							} else {
								// removeAll uses equals, so other elements equal to an empty one
								// are removed as well.
								list.removeAll(deque);
								foundAnyNotEmptyField = true;
							}

						}
					} else if (!type.isPrimitive() && !type.isArray() && !type.isEnum() && !isJDKclass(type.getName())) {
						foundNotEmptyField = removeEmptyFields(value);
						// An empty non-null list leaves the flag unchanged, so it counts as empty
						// but is not nulled.
						if (!foundAnyNotEmptyField && foundNotEmptyField) {
							foundAnyNotEmptyField = true;
						}
						if (!foundNotEmptyField) {
							// everything down there is null
							field.set(root, null);
						}
					} else {
						// Any non-null JDK-typed, primitive, array or enum value, including an empty
						// string, counts as content.
						foundAnyNotEmptyField = true;
					}

				}
			} catch (IllegalAccessException e) {
				throw new OpenLegacyRuntimeException(e);
			}
		}

		return foundAnyNotEmptyField;
	}

	public static boolean isJDKclass(String name) {
		// A name prefix check only, so javax and jdk packages count as non-JDK and are descended
		// into.
		return name.startsWith("java.") || name.startsWith("sun.");
	}
}
