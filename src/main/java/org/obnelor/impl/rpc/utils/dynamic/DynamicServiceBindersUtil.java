/*
 * Walks the declared fields of a class, or of an object's class, and descends into non-JDK field
 * types and into the element types of parameterized List fields. Along the way it gathers fields
 * annotated with BindFrom, each with its dotted path from the root. A single CollectBindArgs is
 * threaded through the whole recursion and holds the result set, a visited-name map, a scratch
 * builder and the path builder with its stack of appended lengths. collectBindings flattens the
 * result into a field-to-annotation map.
 */
package org.obnelor.impl.rpc.utils.dynamic;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.utils.types.TypesUtil;

public class DynamicServiceBindersUtil {

	/**
	 * Paths are dropped here, so a Field reached along two paths keeps one map entry, the one put
	 * last.
	 */
	public <T> Map<Field, BindFrom> collectBindings(T input) {
		Set<FieldMapping> collectedFieldMappings = collectBindingsToSet(input);
		Map<Field, BindFrom> resultMap = new HashMap<>(collectedFieldMappings.size());
		collectedFieldMappings.stream()
				.map(FieldMapping::getFieldMapping)
				.forEach(fieldMappingEntry -> {
					resultMap.put(fieldMappingEntry.getKey(), fieldMappingEntry.getValue());
				});
		return resultMap;
	}

	/**
	 * The result set and visited map stay null here and are created by the first recursive call.
	 */
	public <T> Set<FieldMapping> collectBindingsToSet(T input) {
		return collectBindingsToSet(input,
				CollectBindArgs.builder()
						.stringBuilder(new StringBuilder())
						.externalPathBuilder(new StringBuilder())
						.appendLengths(new LinkedList<>())
						.build()
		);
	}

	/**
	 * Decides by name prefix only, so javax classes do not count as JDK classes.
	 */
	public boolean isJdkClass(String name) {
		return name.startsWith("java.") || name.startsWith("sun.");
	}

	/**
	 * Only the given class's own declared fields are read; inherited fields and an instance's
	 * field values are never consulted.
	 */
	private <T> Set<FieldMapping> collectBindingsToSet(T input, CollectBindArgs args) {
		Field[] declaredFields = input instanceof Class
				? ((Class) input).getDeclaredFields()
				: input.getClass().getDeclaredFields();

		// Only the outermost call finds these null, so nested calls fill and return the same set
		// and map.
		if (args.getFieldsAndMappings() == null) {
			args.setFieldsAndMappings(new HashSet<>(declaredFields.length));
		}

		if (args.getProcessedFields() == null) {
			args.setProcessedFields(new HashMap<>(declaredFields.length));
		}


		Arrays.stream(declaredFields)
				.filter(notRpcFieldTypes)
				.forEach(field -> {
					// The name is appended before descending, so nested fields and this field's
					// own binding see the full path. For example, address then city gives
					// address.city; trimming 5 restores address, and a later trim of 7 empties it.
					appendFieldNameToExternalPath(field, args);
					collectBindingsFromField(field, args);
					ifBindFromPresentPutInMap(field, args);
					trimExternalPathBuilder(args);
					// The key is the root type's name plus the field name, such as
					// pkg.Order_address; an existing key keeps its first type.
					ifNotProcessedPutInMap(
							args.getProcessedFields(),
							buildProcessedName(input, args.getStringBuilder(), field),
							field.getType()
					);
				});

		return args.getFieldsAndMappings();
	}

	/**
	 * JVM primitives, and types TypesUtil reports as primitive, are leaves and are not descended
	 * into.
	 */
	private <T> void collectBindingsFromField(Field field, CollectBindArgs args) {
		if (isNotPrimitive(field)) {
			Class<?> type = field.getType();
			Set<FieldMapping> fieldsAndMappings = args.getFieldsAndMappings();
			Map<String, Class<?>> processedFields = args.getProcessedFields();

			// Matches a field declared as List or a List class; the element type is read from the
			// generic signature, so a raw List or a wildcard argument fails the cast.
			if (List.class.isAssignableFrom(type)) {
				ParameterizedType listType = (ParameterizedType) field.getGenericType();
				Class<?> elementClass = (Class<?>) listType.getActualTypeArguments()[0];
				// Element types such as List<String> are skipped; other element classes are
				// recorded as elementClass_listField before their fields are walked.
				if (!isJdkClass(elementClass.getName())) {
					processedFields.put(buildProcessedName(
							elementClass,
							args.getStringBuilder(),
							field
					), elementClass);
					fieldsAndMappings.addAll(collectBindingsToSet(elementClass, args));
				}
			} else if (!isJdkClass(type.getName()) && type != field.getDeclaringClass()) {
				// A field of the class's own type, such as a constant, is not walked again.
				fieldsAndMappings.addAll(collectBindingsToSet(type, args));
			}
		}
	}

	/**
	 * Pops the length pushed by the matching append and deletes that many trailing characters,
	 * restoring the parent path.
	 */
	private void trimExternalPathBuilder(CollectBindArgs args) {
		StringBuilder externalPathBuilder = args.getExternalPathBuilder();
		if (externalPathBuilder != null && externalPathBuilder.length() > 0) {
			LinkedList<Integer> appendedLengths = (LinkedList<Integer>) args.getAppendLengths();
			Integer lastAppendLength = appendedLengths.removeLast();
			if (lastAppendLength != null && lastAppendLength <= externalPathBuilder.length()) {
				externalPathBuilder.delete(externalPathBuilder.length() - lastAppendLength, externalPathBuilder.length());
			}
		}
	}

	/**
	 * Prefixes a dot unless the path is empty, and pushes the exact appended length, dot included.
	 */
	private void appendFieldNameToExternalPath(Field field, CollectBindArgs args) {
		String fieldName = args.getExternalPathBuilder().length() > 0 ? "." + field.getName() : field.getName();
		args.getExternalPathBuilder().append(fieldName);
		LinkedList<Integer> appendLengths = (LinkedList<Integer>) args.getAppendLengths();
		appendLengths.addLast(fieldName.length());
	}

	private void ifNotProcessedPutInMap(Map<String, Class<?>> processedFields, String processedName, Class<?> type) {
		if (!processedFields.containsKey(processedName)) {
			processedFields.put(processedName, type);
		}
	}

	/**
	 * Runs after the field's subtree has been walked and trimmed, so the path still ends with this
	 * field's name.
	 */
	private void ifBindFromPresentPutInMap(Field field, CollectBindArgs args) {
		BindFrom bindFrom = field.getAnnotation(BindFrom.class);
		if (bindFrom != null) {
			Set<FieldMapping> fieldMappings = args.getFieldsAndMappings();
			fieldMappings.add(FieldMapping.builder()
					.fieldMapping(new FieldMappingEntry(field, bindFrom))
					.pathInOutputClass(args.getExternalPathBuilder().toString())
			.build());
		}
	}

	/**
	 * Clears the shared scratch builder before returning, so the next call starts empty.
	 */
	private String buildProcessedName(Object obj, StringBuilder builder, Field field) {
		if (obj instanceof Class) {
			builder.append(((Class<?>) obj).getName());
		} else {
			builder.append(obj.getClass().getName());
		}
		builder.append('_');
		builder.append(field.getName());
		String processedName = builder.toString();
		builder.setLength(0);
		return processedName;
	}

	private boolean isNotPrimitive(Field field) {
		return !field.getType().isPrimitive() && !TypesUtil.isPrimitive(field.getType());
	}

	private final Predicate<Field> notRpcFieldTypes =
			field -> !field.getType().isAnnotation() || !field.getType().isArray() || !field.getType().isEnum();

	/**
	 * Mutable state shared by every recursive call of one walk.
	 */
	@Setter
	@Getter
	private static class CollectBindArgs {
		Map<String, Class<?>> processedFields;
		Set<FieldMapping> fieldsAndMappings;
		StringBuilder stringBuilder;
		StringBuilder externalPathBuilder;
		List<Integer> appendLengths;
		Map<String, Object> properties;

		@Builder
		CollectBindArgs(
				Map<String, Class<?>> processedFields,
				Set<FieldMapping> fieldsAndMappings,
				StringBuilder stringBuilder,
				StringBuilder externalPathBuilder,
				List<Integer> appendLengths,
				Map<String, Object> properties
		) {
			this.processedFields = processedFields;
			this.fieldsAndMappings = fieldsAndMappings;
			this.stringBuilder = stringBuilder;
			this.externalPathBuilder = externalPathBuilder;
			this.appendLengths = appendLengths;
			this.properties = properties;
		}
	}

	@FieldDefaults(level = AccessLevel.PRIVATE)
	@Getter
	@Setter
	@Builder
	@NoArgsConstructor
	@AllArgsConstructor
	public static class FieldMapping {
		Map.Entry<Field, BindFrom> fieldMapping;
		String pathInOutputClass;

		/**
		 * Hashes the path only while equals also compares the entry, so same-path mappings share a
		 * bucket and are told apart by field and annotation.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (pathInOutputClass == null ? 0 : pathInOutputClass.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			FieldMapping other = (FieldMapping) obj;
			if (fieldMapping == null) {
				if (other.fieldMapping != null) {
					return false;
				}
			} else if (!fieldMapping.equals(other.fieldMapping)) {
				return false;
			}
			if (pathInOutputClass == null) {
				if (other.pathInOutputClass != null) {
					return false;
				}
			} else if (!pathInOutputClass.equals(other.pathInOutputClass)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Lombok derives equality from both field and annotation, which FieldMapping.equals relies on.
	 */
	@AllArgsConstructor
	@EqualsAndHashCode
	public static class FieldMappingEntry implements Map.Entry<Field, BindFrom> {
		private Field field;
		private BindFrom mapping;

		@Override
		public Field getKey() {
			return field;
		}

		@Override
		public BindFrom getValue() {
			return mapping;
		}

		@Override
		public BindFrom setValue(BindFrom value) {
			mapping = value;
			return mapping;
		}
	}
}
