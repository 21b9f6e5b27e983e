package org.obnelor.impl.services.grpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.obnelor.core.annotations.BusinessEntity;
import org.obnelor.core.utils.StringUtil;
import org.obnelor.utils.FieldUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides direct binding of a business entity associated with Internal/External DTO (gRPC request/response models).<br>
 */
public class GrpcDirectBinder {

	private static final Logger log = LoggerFactory.getLogger(GrpcDirectBinder.class);

	private static final String PROTOBUF_MAP_FIELD_CLASS_NAME = "com.google.protobuf.MapField";

	/* Section of public methods for input binding */
	/**
	 * Process grpc input object {@code grpcInput} and set the new {@code businessEntity} into corresponded field in
	 * {@code olServiceIn}
	 */
	public <T> T bindInput(Object grpcInput, T olServiceIn) {
		if (olServiceIn == null || grpcInput == null) {
			return olServiceIn;
		}

		Object businessEntity = getBusinessEntityFromInOut(olServiceIn, true);
		businessEntity = bindInputEntity(grpcInput, businessEntity);
		return setBusinessEntityToInOut(businessEntity, olServiceIn, true);
	}

	/**
	 * 
	 * Process grpc input object {@code grpcInput} and bind its data into the {@code inputBusinessEntity}
	 */
	public <T> T bindInputEntity(Object grpcInput, T inputBusinessEntity) {
		if (inputBusinessEntity == null || grpcInput == null) {
			return inputBusinessEntity;
		}

		// When both sides are simple values there are no fields to walk, so the gRPC value itself
		// is returned and replaces the entity.
		if (FieldUtil.isPrimitive(inputBusinessEntity.getClass()) && FieldUtil.isPrimitive(grpcInput.getClass())) {
			return (T)grpcInput;
		}
		// Get all fields' names as possible options from the gRPC model
		Map<String, Set<String>> grpcFieldNameOptions = new HashMap<>();
		for (Field grpcField : grpcInput.getClass().getDeclaredFields()) {
			grpcFieldNameOptions.put(grpcField.getName(), getGrpcNameOptions(grpcField.getName()));
		}

		// Compare all fields' names from the gRPC model with all name options of each field from the Business entity
		for (Field field : inputBusinessEntity.getClass().getDeclaredFields()) {
			// Fields are matched by name, not type; only the first matching gRPC field is used per
			// entity field because of the break below.
			for (Field grpcField : grpcInput.getClass().getDeclaredFields()) {
				// If name options of the current Business entity's field doesn't contain a name of the gRPC field - iterate
				// further
				if (!grpcFieldNameOptions.get(grpcField.getName()).contains(field.getName())) {
					continue;
				}

				boolean isPrimitive = FieldUtil.isPrimitive(field.getType());
				boolean isCollection = isCollectionType(field.getType());
				try {
					if (isCollection) {
						handleCollection(field, inputBusinessEntity, grpcField, grpcInput, true);
					} else {
						// The gRPC model is always sets new field values to the Business entity

						// Read the current value of the gRPC class field
						Object grpcObjectFieldValue = FieldUtils.readField(grpcField, grpcInput, true);

						// Set it to the field of the Business entity
						if (isPrimitive) {
							FieldUtils.writeField(field, inputBusinessEntity, grpcObjectFieldValue, true);
						} else {
							// A missing nested message is replaced by its default built instance
							// so the recursion still runs and leaves the entity field non-null.
							if (grpcObjectFieldValue == null) {
								grpcObjectFieldValue = buildGrpcModel(grpcField.getType());
							}
							Object inputFieldInstanse = FieldUtils.readField(field, inputBusinessEntity, true);
							inputFieldInstanse = initIfNull(inputFieldInstanse, field.getType());
							FieldUtils.writeField(field, inputBusinessEntity, bindInputEntity(grpcObjectFieldValue,
									inputFieldInstanse), true);
						}
					}
				} catch (Exception e) {
					log.error(
							"Cannot bind field '{}' from gRPC entity to the field '{}' in Business Entity, error: {}", //$NON-NLS-1$
							grpcField.getName(), field.getName(), e.getMessage());
				}
				// Break after the field was processed
				break;
			}
		}
		return inputBusinessEntity;
	}

	/* Section of public methods for output binding */

	/**
	 * Process a {@code businessEntity} contained in an {@code olServiceOut} and set its field data into the {@code grpcOutput}
	 */
	public <T> T bindOutput(Object olServiceOut, T grpcOutput) {
		// No null check here: a null or unmatched service output yields a null entity, and
		// bindOutputEntity then returns grpcOutput unchanged.
		Object businessEntity = getBusinessEntityFromInOut(olServiceOut, false);
		return bindOutputEntity(businessEntity, grpcOutput);
	}

	/**
	 * 
	 * Process a {@code outputBusinessEntity} and set its field data into the {@code grpcOutput}
	 */
	public <T> T bindOutputEntity(Object outputBusinessEntity, T grpcOutput) {
		if (outputBusinessEntity == null || grpcOutput == null) {
			return grpcOutput;
		}

		// Simple values on both sides: the entity value is returned as the result in place of
		// grpcOutput.
		if (FieldUtil.isPrimitive(outputBusinessEntity.getClass()) && FieldUtil.isPrimitive(grpcOutput.getClass())) {
			return (T)outputBusinessEntity;
		}

		// Get all fields' names as possible options from the gRPC model
		Map<String, Set<String>> grpcFieldNameOptions = new HashMap<>();
		for (Field grpcField : grpcOutput.getClass().getDeclaredFields()) {
			grpcFieldNameOptions.put(grpcField.getName(), getGrpcNameOptions(grpcField.getName()));
		}

		// Compare all fields' names from the Business Entity with all name options of each field from the gRPC model
		for (Field field : outputBusinessEntity.getClass().getDeclaredFields()) {
			for (Field grpcField : grpcOutput.getClass().getDeclaredFields()) {
				// If name options of the current grpc output field doesn't contain a name of the Business Entity's field -
				// iterate further
				if (!grpcFieldNameOptions.get(grpcField.getName()).contains(field.getName())) {
					continue;
				}

				boolean isPrimitive = FieldUtil.isPrimitive(field.getType());
				boolean isCollection = isCollectionType(field.getType());
				try {
					if (isCollection) {
						handleCollection(field, outputBusinessEntity, grpcField, grpcOutput, false);
					} else {
						// Read the current value of the field of the Business Entity
						Object entityFieldValue = FieldUtils.readField(field, outputBusinessEntity, true);

						// Set it to the gRPC field
						if (isPrimitive) {
							FieldUtils.writeField(grpcField, grpcOutput, entityFieldValue, true);
						} else {
							// A null entity value is replaced by a new instance, so the gRPC side
							// receives a default message instead of staying unset.
							entityFieldValue = initIfNull(entityFieldValue, field.getType());
							Object grpcOutputFieldInstanse = FieldUtils.readField(grpcField, grpcOutput, true);
							if (grpcOutputFieldInstanse == null) {
								grpcOutputFieldInstanse = buildGrpcModel(grpcField.getType());
							}
							FieldUtils.writeField(
									grpcField,
									grpcOutput,
									bindOutputEntity(entityFieldValue,
											grpcOutputFieldInstanse), true);
						}
					}
				} catch (Exception e) {
					log.error(
							"Cannot bind field '{}' from Business Entity to the field '{}' in gRPC entity, error: {}", //$NON-NLS-1$
							field.getName(), grpcField.getName(), e.getMessage());
				}
				// Break after the field was processed
				break;
			}
		}
		return grpcOutput;
	}

	/* Section of private utility methods */

	private Object initIfNull(Object instanceValue, Class<?> clazz) {
		if (instanceValue == null && clazz != null) {
			try {
				// Boxed or primitive simple types get their primitive default, e.g. Integer
				// becomes 0; other simple types with no unboxed class fall through to the
				// no-argument constructor.
				if (FieldUtil.isPrimitive(clazz) && FieldUtil.getUnboxedClass(clazz) != null) {
					instanceValue = PrimitiveDefaults.getDefaultValue(FieldUtil.getUnboxedClass(clazz));
				} else {
					instanceValue = clazz.getDeclaredConstructor().newInstance();
				}
			} catch (Exception e) {
				// Ignore
			}
		}

		return instanceValue;
	}

	/**
	 * Create a model of a gRPC class {@code grpcClazz} using its builder
	 */
	private Object buildGrpcModel(Class<?> grpcClazz) {
		if (grpcClazz == null) {
			return null;
		}
		// Simple values such as String have no builder: they get their default as entity fields do.
		if (FieldUtil.isPrimitive(grpcClazz)) {
			return initIfNull(null, grpcClazz);
		}

		try {
			// Relies on the generated protobuf pattern of a static newBuilder() whose build()
			// gives the default instance; other classes return null.
			Object grpcBuilder = MethodUtils.invokeStaticMethod(grpcClazz, "newBuilder");
			return MethodUtils.invokeMethod(grpcBuilder, "build");
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			log.error("Cannot invoke a builder for a gRPC class '{}', error: {}", grpcClazz.getName(), e.getMessage());
		}
		return null;
	}

	/**
	 * Process a {@code src} object and find a field that represents a {@code businessEntity}<br>
	 * The result of this method may be used for getting a Business entity provided with the src object or set a new field business
	 * entity value<br>
	 * If a src object has a single field - this field will be set(get) from(into)<br>
	 * Otherwise a field will be chosen by its name (input or output) according to the flag {@code input} provided<br>
	 * If none field was found - returns null
	 * 
	 * @param src - source of data where to find the field
	 * @param input - flag that forces to look for the input field or for the output field
	 * @return field from the src object that is used as Business Entity
	 */
	private Field findBusinessEntityFieldFromInOut(Object src, boolean input) {
		if (src == null) {
			return null;
		}

		Field[] fields = src.getClass().getDeclaredFields();
		Field entityField = null;
		// A wrapper with exactly one declared field uses that field whatever its name; otherwise a
		// public field named "input" or "output" is required.
		if (fields.length == 1) {
			entityField = fields[0];
		} else {
			String fieldName = input ? "input" : "output";
			try {
				entityField = src.getClass().getField(fieldName);
			} catch (Exception e) {
				log.error(
						"Cannot find Business Entity field with a name: {} inside class: {}, error: {}", //$NON-NLS-1$
						fieldName, src.getClass().getName(), e.getMessage());
			}
		}
		// The chosen field is used only when its type is annotated BusinessEntity, otherwise
		// callers treat the wrapper as having no entity.
		if (entityField != null && hasBusinessEntityAnnotation(entityField.getType())) {
			return entityField;
		}

		return null;
	}

	/**
	 * Check whether the given {@code clazz} has a {@link org.obnelor.core.annotations.BusinessEntity} annotation or not
	 */
	private boolean hasBusinessEntityAnnotation(Class<?> clazz) {
		if (clazz == null) {
			return false;
		}
		// Declared annotations only, so an entity type inheriting BusinessEntity from a superclass
		// is not recognised.
		Annotation[] annotations = clazz.getDeclaredAnnotationsByType(BusinessEntity.class);
		if (annotations == null || annotations.length == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Extract Business entity object from an src object
	 */
	private Object getBusinessEntityFromInOut(Object src, boolean input) {
		Field entityField = findBusinessEntityFieldFromInOut(src, input);
		if (entityField == null) {
			return null;
		}

		try {
			Object value = FieldUtils.readField(entityField, src, true);
			// An empty entity field is filled with a new instance so binding has a target; the
			// result is written back by setBusinessEntityToInOut.
			return initIfNull(value, entityField.getType());
		} catch (Exception e) {
			log.error("Cannot read a value of a Business Entity field: {}, error: {}", entityField.getName(), e.getMessage());
		}

		return null;
	}

	/**
	 * Set given {@code businessEntity} into the Business entity field of an src object
	 */
	private <T> T setBusinessEntityToInOut(Object businessEntity, T src, boolean input) {
		Field entityField = findBusinessEntityFieldFromInOut(src, input);
		if (entityField == null) {
			return src;
		}

		try {
			FieldUtils.writeField(entityField, src, businessEntity, true);
		} catch (Exception e) {
			log.error("Cannot set a new value to a Business Entity field: {}, error: {}", entityField.getName(), e.getMessage());
		}

		return src;
	}

	private boolean isCollectionType(Class<?> clazz) {
		return clazz != null && (Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz));
	}

	/**
	 * Collections are tricky - if their content should be updated - it's better to repeat those content from one model to another,
	 * if its content has nested objects - the process is recursive.<br>
	 * Map fields of the gRPC model are a bit more tricky because they wrapped by a specific {@code MapField} class. To get access
	 * to the real {@code Map} it requires some adjustments.<br>
	 * 
	 * <p>
	 * Use only the {@code Map::put} {@code Set::add} and {@code List::add} to set items into collections from the gRPC but never
	 * use {@code Collection::setValue} method!<br>
	 * The reason is - the actual class of the collection from the gRPC model might be not mutable.
	 */
	private void handleCollection(Field field, Object entity, Field grpcField, Object grpcModel, boolean input) {
		if (field == null || entity == null || grpcField == null || grpcModel == null) {
			return;
		}
		boolean isMap = Map.class.isAssignableFrom(field.getType());
		// Sets and lists require matching kinds on both sides; a Map entity field is accepted
		// without checking the gRPC field type.
		boolean isSet = Set.class.isAssignableFrom(field.getType())
						&& Set.class.isAssignableFrom(grpcField.getType());
		boolean isList = List.class.isAssignableFrom(field.getType())
							&& List.class.isAssignableFrom(grpcField.getType());
		if (!(isMap || isSet || isList)) {
			return;
		}

		// Get values from fields that are assigned to collections
		Object entityCollection = null;
		Object grpcCollection = null;
		try {
			entityCollection = FieldUtils.readField(field, entity, true);
			grpcCollection = FieldUtils.readField(grpcField, grpcModel, true);
		} catch (Exception e) {
			log.error("Cannot read values from collection fields, error: {}", e.getMessage());
			return;
		}

		if (isList || isSet) {
			// Copies of immutable collections are made so the add calls below do not throw; the
			// copies are then written back to the field.
			Collection<Object> entityList = (Collection<Object>)initOrWrapCollection(entityCollection,
					isList ? List.class : Set.class);
			Collection<Object> grpcList = (Collection<Object>)initOrWrapCollection(grpcCollection,
					isList ? List.class : Set.class);
			List<Class<?>> entityFieldGenericInfo = getGenericInfo(field);
			List<Class<?>> grpcFieldGenericInfo = getGenericInfo(grpcField);

			// Without a resolvable item type the field is skipped silently; new items are
			// appended, so existing entity items are kept.
			if (input && !entityFieldGenericInfo.isEmpty()) {
				// Resolve the type of an item of the Business entity list
				Class<?> entityItemType = entityFieldGenericInfo.get(0);
				for (Object grpcItem : grpcList) {
					Object entityItem = initIfNull(null, entityItemType);
					entityList.add(bindInputEntity(grpcItem, entityItem));
				}
				// Set results of the binding to the Business entity field
				try {
					FieldUtils.writeField(field, entity, entityList, true);
				} catch (Exception e) {
					log.error(
							"Cannot bind a collection field '{}' from gRPC entity to the field '{}' in Business Entity, error: {}", //$NON-NLS-1$
							grpcField.getName(), field.getName(), e.getMessage());
				}
			} else if (!input && !grpcFieldGenericInfo.isEmpty()) {
				// Resolve the type of an item of the gRPC model list
				Class<?> grpcItemType = grpcFieldGenericInfo.get(0);
				for (Object entityItem : entityList) {
					Object grpcItem = buildGrpcModel(grpcItemType);
					grpcList.add(bindOutputEntity(entityItem, grpcItem));
				}
				// Set results of the binding to the gRPC model field
				try {
					FieldUtils.writeField(grpcField, grpcModel, grpcList, true);
				} catch (Exception e) {
					log.error(
							"Cannot bind a collection field '{}' from Business entity to the field '{}' in gRPC model, error: {}", //$NON-NLS-1$
							field.getName(), grpcField.getName(), e.getMessage());
				}
			}

		} else if (isMap) {
			Map<Object, Object> entityMap = (Map<Object, Object>)initOrWrapCollection(entityCollection, Map.class);
			Map<Object, Object> grpcMap = (Map<Object, Object>)initOrWrapCollection(
					getMapFromGrpcMapField(grpcCollection), Map.class);

			List<Class<?>> entityFieldGenericInfo = getGenericInfo(field);
			List<Class<?>> grpcFieldGenericInfo = getGenericInfo(grpcField);

			// Map values are bound recursively while keys are copied as they are; the entry count
			// must resolve both key and value types.
			if (input && entityFieldGenericInfo.size() == 2) {

				Class<?> entityItemType = entityFieldGenericInfo.get(1);
				for (Map.Entry<Object, Object> grpcItemEntry : grpcMap.entrySet()) {
					Object entityItem = initIfNull(null, entityItemType);
					entityMap.put(grpcItemEntry.getKey(), bindInputEntity(grpcItemEntry.getValue(), entityItem));
				}
				// Set results of the binding to the Business entity field
				try {
					FieldUtils.writeField(field, entity, entityMap, true);
				} catch (Exception e) {
					log.error(
							"Cannot bind a map field '{}' from gRPC entity to the field '{}' in Business Entity, error: {}", //$NON-NLS-1$
							grpcField.getName(), field.getName(), e.getMessage());
				}
			} else if (!input && grpcFieldGenericInfo.size() == 2) {

				Class<?> grpcItemType = grpcFieldGenericInfo.get(1);
				for (Map.Entry<Object, Object> entityItemEntry : entityMap.entrySet()) {
					Object grpcItem = buildGrpcModel(grpcItemType);
					grpcMap.put(entityItemEntry.getKey(), bindOutputEntity(entityItemEntry.getValue(), grpcItem));
				}
				// Set results of the binding to the gRPC model field
				try {
					// A protobuf MapField wrapper must be rebuilt around the merged map; writing
					// the plain map would not fit the field type.
					FieldUtils.writeField(grpcField, grpcModel, setMapToGrpcMapField(grpcCollection, grpcMap), true);
				} catch (Exception e) {
					log.error(
							"Cannot bind a map field '{}' from Business entity to the field '{}' in gRPC model, error: {}", //$NON-NLS-1$
							field.getName(), grpcField.getName(), e.getMessage());
				}
			}
		}
	}

	/**
	 * Obtain a real map that is wrapped by the MapField class
	 */
	private Object getMapFromGrpcMapField(Object grpcMapField) {
		if (grpcMapField == null) {
			return null;
		}
		// Compared by class name so the binder needs no compile-time dependency on protobuf.
		if (grpcMapField.getClass().getName().equals(PROTOBUF_MAP_FIELD_CLASS_NAME)) {
			try {
				return MethodUtils.invokeMethod(grpcMapField, "getMap");
			} catch (Exception e) {
				log.error("Cannot obtain Map from the gRPC MapField wrapper, error: {}", e.getMessage());
			}
		}
		return grpcMapField;
	}

	/**
	 * Make a new instance of MapField class and set the new map into it<br>
	 * Return new object (a new instance of the MapField class will be created) or if there were any problems - return same object
	 * that was provided(grpcMapField param)
	 */
	private Object setMapToGrpcMapField(Object grpcMapField, Map<Object, Object> map) {
		if (grpcMapField == null) {
			return grpcMapField;
		}
		if (grpcMapField.getClass().getName().equals(PROTOBUF_MAP_FIELD_CLASS_NAME)) {
			try {
				// The entry default instance is needed to create a compatible MapField; mergeFrom
				// keeps the existing entries before the new ones are added.
				Object defaultEntry = MethodUtils.invokeMethod(grpcMapField, true, "getMapEntryMessageDefaultInstance");
				Object newMapField = MethodUtils.invokeStaticMethod(grpcMapField.getClass(), "newMapField", defaultEntry);
				MethodUtils.invokeMethod(newMapField, "mergeFrom", grpcMapField);
				Object mutableMap = MethodUtils.invokeMethod(newMapField, "getMutableMap");
				MethodUtils.invokeMethod(mutableMap, "putAll", map);
				return newMapField;
			} catch (Exception e) {
				log.error("Cannot set a Map to the gRPC MapField wrapper, error: {}", e.getMessage());
			}
		}
		return grpcMapField;
	}

	/**
	 * Initialize new instance of the {@code requiredCollectionType} if the provided {@code collection} is null<br>
	 * Note: because there are some classes that unmodifiable and doesn't support operations like "add" or "remove" those instances
	 * also will be wrapped to an appropriate collection class
	 */
	private Object initOrWrapCollection(Object collection, Class<?> requiredCollectionType) {
		if (requiredCollectionType == null) {
			return collection;
		}

		boolean needsWrap = false;
		if (collection != null) {
			String className = collection.getClass().getName();
			// Matched by JDK class-name prefix, e.g. Collections$UnmodifiableRandomAccessList,
			// because such collections reject add and put.
			needsWrap = className.contains("java.util.Collections$Empty")
						|| className.contains("java.util.Collections$Unmodifiable")
						|| className.contains("java.util.Collections$Singleton");
			Class<?> runtimeCollectionType = collection.getClass();
			// Wrapping only happens when the runtime type is related to the required kind, so a
			// mismatched collection is returned as it is.
			needsWrap &= (runtimeCollectionType.isAssignableFrom(requiredCollectionType) || requiredCollectionType
					.isAssignableFrom(runtimeCollectionType));
		}
		if (collection == null || needsWrap) {
			if (Map.class.isAssignableFrom(requiredCollectionType)) {
				collection = needsWrap ? new HashMap<>((Map)collection) : new HashMap<>();
			} else if (Set.class.isAssignableFrom(requiredCollectionType)) {
				collection = needsWrap ? new HashSet<>((Set)collection) : new HashSet<>();
			} else if (List.class.isAssignableFrom(requiredCollectionType)) {
				collection = needsWrap ? new ArrayList<>((List)collection) : new ArrayList<>();
			}
		}
		return collection;
	}

	/**
	 * Check whether provided field has {@code ParameterizedType} and get actual types presented in its generic definition<br>
	 * So if there is a list field, it will return a list with a signle class that is a type of the list items, if there are a map
	 * field, it will return 2 classes caught from map definition: first class is a key type and second is a value type<br>
	 * If no generic types were found the method will return an empty list
	 */
	private List<Class<?>> getGenericInfo(Field field) {
		if (field == null) {
			return Collections.emptyList();
		}
		List<Class<?>> genericTypes = new ArrayList<>();

		Type genericType = field.getGenericType();
		if (genericType instanceof ParameterizedType) {
			ParameterizedType paramType = (ParameterizedType)genericType;
			// Only arguments resolvable to a class are kept; a wildcard or type variable whose
			// name Class.forName cannot load is dropped, shortening the list.
			for (Type argType : paramType.getActualTypeArguments()) {
				if (argType instanceof Class) {
					genericTypes.add((Class<?>)argType);
				} else {
					try {
						genericTypes.add(Class.forName(argType.getTypeName()));
					} catch (Exception e) {
						log.error("Cannot find class: '{}' for a generic type: '{}', error: {}", argType.getTypeName(),
								genericType.getTypeName(), e.getMessage());
					}
				}
			}
		}

		return genericTypes;
	}

	/**
	 * Shared across all instances and threads; a set is cached only once it is filled, so a
	 * concurrent lookup never reads a set still being built.
	 */
	private static final Map<String, Set<String>> GRPC_NAME_OPTIONS_CACHE = new ConcurrentHashMap<>();

	private Set<String> getGrpcNameOptions(String grpcName) {
		if (GRPC_NAME_OPTIONS_CACHE.containsKey(grpcName)) {
			return GRPC_NAME_OPTIONS_CACHE.get(grpcName);
		}

		Set<String> nameOptions = new HashSet<>();
		// A blank name gives an empty set that matches no entity field.
		if (StringUtils.isBlank(grpcName)) {
			return nameOptions;
		}
		String cacheKey = grpcName;

		nameOptions.add(grpcName);

		// Check without trailing "_"
		grpcName = StringUtils.removeEnd(grpcName, "_");

		nameOptions.add(grpcName);
		nameOptions.add(StringUtil.INSTANCE.toKebabCase(grpcName));
		nameOptions.add(StringUtils.uncapitalize(StringUtil.INSTANCE.toCamelCaseClassName(grpcName)));

		// The underscore variants let a snake_case gRPC name such as "first_name" match an entity
		// field "firstName".
		nameOptions.add(StringUtil.INSTANCE.toKebabCase(grpcName, '_'));
		nameOptions.add(StringUtils.uncapitalize(StringUtil.INSTANCE.toCamelCase(grpcName, '_')));

		GRPC_NAME_OPTIONS_CACHE.put(cacheKey, nameOptions);
		return nameOptions;
	}

	private static class PrimitiveDefaults {
		private static boolean DEFAULT_BOOLEAN = Boolean.FALSE;

		private static byte DEFAULT_BYTE = 0;
		private static short DEFAULT_SHORT = 0;

		private static int DEFAULT_INT = 0;
		private static long DEFAULT_LONG = 0L;

		private static float DEFAULT_FLOAT = 0.0f;
		private static double DEFAULT_DOUBLE = 0.0d;

		/**
		 * Returns null for char and any non-primitive class, so callers may still get a null
		 * default.
		 */
		public static Object getDefaultValue(Class<?> clazz) {
			if (clazz.equals(boolean.class)) {
				return DEFAULT_BOOLEAN;
			} else if (clazz.equals(byte.class)) {
				return DEFAULT_BYTE;
			} else if (clazz.equals(short.class)) {
				return DEFAULT_SHORT;
			} else if (clazz.equals(int.class)) {
				return DEFAULT_INT;
			} else if (clazz.equals(long.class)) {
				return DEFAULT_LONG;
			} else if (clazz.equals(float.class)) {
				return DEFAULT_FLOAT;
			} else if (clazz.equals(double.class)) {
				return DEFAULT_DOUBLE;
			}
			return null;
		}
	}

}
