/*
 * Turns the COBOL-style original names given by BindFrom and BindTo annotations into dotted Java
 * property paths over a registered RPC entity definition. It also walks service classes by
 * reflection to list their field paths and their list-typed fields. Path resolution starts in
 * constructPathByOriginalName and descends through searchInFields, searchInPart and searchInList,
 * which all share one StringBuilder. Each of them appends its segment on success, and searchInPart
 * removes its own segment again on failure. Resolved output bindings, input bindings and list
 * paths are cached per service class in three concurrent maps, so later calls for the same class
 * reuse the first result.
 */
package org.obnelor.impl.rpc.utils.dynamic;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;
import org.obnelor.core.rpc.definitions.RpcListFieldTypeDefinition;
import org.obnelor.core.rpc.definitions.RpcPartEntityDefinition;
import org.obnelor.impl.services.ws.BindMapping;

public class PathsCollector {

	/**
	 * Input bindings per service-in class, keyed by resolved path; written by
	 * registerMappingAndExpression and probed by getEndPoints.
	 */
	private final ConcurrentHashMap<Class<?>, ConcurrentHashMap<String, BindTo>> IN_MAPPINGS //
			= new ConcurrentHashMap<>();

	/**
	 * Output bindings per service-out class: each field maps to a BindFromMapping whose expression
	 * holds the resolved path.
	 */
	private final ConcurrentHashMap<Class<?>, Map<Field, BindFrom>> OUT_MAPPINGS //
			= new ConcurrentHashMap<>();

	/**
	 * List paths per service-out class, as computed by findAllCustomListsInsideOutClass; a class
	 * with none maps to an empty set.
	 */
	private final ConcurrentHashMap<Class<?>, Set<String>> EXTERNAL_LISTS_DATA_MAP //
			= new ConcurrentHashMap<>();

	private final transient EntitiesRegistryManager entitiesRegistryManager;

	private final transient DynamicServiceBindersUtil dynamicServiceBindersUtil;

	/**
	 * Returns the cached map when the class was seen before. Otherwise it asks
	 * dynamicServiceBindersUtil for the field bindings, replaces each BindFrom value with a
	 * BindFromMapping that carries the resolved path, and caches the map. After the first call,
	 * entity no longer affects the result for that class.
	 */
	public <T> Map<Field, BindFrom> collectPathsByBindFrom(T serviceOutInstance,
													 Object entity) {
		Objects.requireNonNull(serviceOutInstance);
		Objects.requireNonNull(entity);

		Class<?> serviceOutClass = serviceOutInstance.getClass();
		Map<Field, BindFrom> fieldsAndMappings
				= null;
		if ((fieldsAndMappings = OUT_MAPPINGS.get(serviceOutClass)) != null) {
			return fieldsAndMappings;
		}

		fieldsAndMappings = dynamicServiceBindersUtil.collectBindings(
				serviceOutInstance);

		// Throws NullPointerException when the entity class has no registered definition.
		RpcEntityDefinition entityDefinition = Objects.requireNonNull((RpcEntityDefinition) entitiesRegistryManager.findEntityDefinition(entity.getClass(),
				null));

		for (Map.Entry<Field, BindFrom> fieldMappingEntry : fieldsAndMappings.entrySet()) {
			BindArgs args = BindArgs.builder() //
					.entityClass(entity.getClass()) //
					.build();
			String pathByOriginalName = constructPathByOriginalName(entityDefinition,
					fieldMappingEntry.getValue().endpoint(), args);
			BindMapping.BindFromMapping mapping = new BindMapping.BindFromMapping(fieldMappingEntry.getValue());
			mapping.setExpression(pathByOriginalName);
			// Replaces the value in place through the entry, so the map returned by
			// collectBindings is itself the result that gets cached.
			fieldMappingEntry.setValue(mapping);
		}

		registerMappingsFor(serviceOutClass, fieldsAndMappings);
		return fieldsAndMappings;
	}

	/**
	 * Keeps the first map stored for a class; a later map for the same class is not stored.
	 */
	private void registerMappingsFor(Class<?> serviceOutClass, Map<Field, BindFrom> fieldsAndMappings) {
		if (!OUT_MAPPINGS.containsKey(serviceOutClass)) {
			OUT_MAPPINGS.put(serviceOutClass, fieldsAndMappings);
		}
	}

	/**
	 * Builds the path from the uncapitalized entity name, a dot, and the segments found by the
	 * search: the top-level fields first, then each part in map order until one matches. For
	 * entity Loan with a field of original name LN-AMT and short name amount, the result is
	 * loan.amount; inside part terms it is loan.terms.amount. When nothing matches, the result is
	 * just loan.
	 */
	public String constructPathByOriginalName(RpcEntityDefinition entityDefinition, String requestedCobolName,
			BindArgs args) {
		StringBuilder builder //
				= new StringBuilder(StringUtils.uncapitalize(entityDefinition.getEntityName()));
		builder.append(".");

		boolean found = false;

		if (searchInFields(entityDefinition.getFieldsDefinitions(), requestedCobolName, builder, args)) {
			found = true;
		}

		if (!found) {
			for (Map.Entry<String, RpcPartEntityDefinition> partEntry : entityDefinition.getPartsDefinitions().entrySet()) {
				RpcPartEntityDefinition rpcPartEntityDefinition = partEntry.getValue();
				if (searchInPart(rpcPartEntityDefinition, requestedCobolName, builder, args)) {
					found = true;
					break;
				}
			}
		}

		// A match on a part's own name leaves a trailing dot, and so does no match at all; both
		// cases are trimmed here.
		return builder.charAt(builder.length() - 1) == '.'
				? builder.deleteCharAt(builder.length() - 1).toString()
				: builder.toString();
	}

	/**
	 * Appends the part name and a dot, then succeeds if the part's own original name matches or
	 * one of its fields does. Failing both, it tries the inner parts depth first. On failure the
	 * segment is removed, so the builder is as it was on entry.
	 */
	private boolean searchInPart(RpcPartEntityDefinition innerRpcPart, String requestedCobolName,
			StringBuilder builder, BindArgs args) {
		boolean rv = false;
		String partName = innerRpcPart.getPartName() + ".";
		builder.append(partName);

		if (requestedCobolName.equals(innerRpcPart.getOriginalName())) {
			rv = true;
		}

		if (searchInFields(innerRpcPart.getFieldsDefinitions(), requestedCobolName, builder, args)) {
			rv = true;
		}

		if (!rv) {
			for (Map.Entry<String, RpcPartEntityDefinition> entry : innerRpcPart
					.getInnerPartsDefinitions().entrySet()) {
				RpcPartEntityDefinition partEntityDefinition = entry.getValue();
				if (searchInPart(partEntityDefinition, requestedCobolName, builder, args)) {
					rv = true;
					break;
				}
			}
		}

		if (!rv) {
			// Inner parts that failed have already removed their own segments, so this part's
			// segment is the suffix and its last occurrence is exactly the one appended above.
			int lastIndexOf = builder.lastIndexOf(partName);
			builder.delete(lastIndexOf, lastIndexOf + partName.length());
		}

		return rv;
	}

	/**
	 * Walks the fields in map order and stops at the first hit, which appends exactly one segment;
	 * no hit leaves the builder untouched. A list field is first tried as an indexed or whole-list
	 * reference, and if that fails it is still compared by original name like any other field.
	 */
	private boolean searchInFields(Map<String, ?> fieldsDefinitions, String requestedCobolName,
			StringBuilder builder, BindArgs args) {
		boolean rv = false;
		for (Map.Entry<String, ?> fieldDefinitonEntry : fieldsDefinitions.entrySet()) {
			RpcFieldDefinition fieldDefinition
					= (RpcFieldDefinition) fieldDefinitonEntry.getValue();
			if (List.class.isAssignableFrom(fieldDefinition.getJavaType())) {
				if (searchInList(fieldDefinition, requestedCobolName, builder, args)) {
					// if this is a list
					// and if searchInList processed it
					// no need to check anything else and search further
					rv = true;
					break;
				}
			}
			if (requestedCobolName.equals(fieldDefinition.getOriginalName())) {
				String shortName = fieldDefinition.getName();
				if (shortName.contains(".")) {
					// keep only the part of the name after the first dot
					builder.append(shortName.substring(shortName.indexOf(".") + 1, shortName.length()));
				} else {
					builder.append(fieldDefinition.getShortName());
				}

				rv = true;
				break;
			}
		}
		return rv;
	}

	/**
	 * Handles two forms. A name with a number in parentheses, such as AMT(3), splits into AMT and
	 * 3. If 3 does not exceed the list count and the item part has a field named AMT, the builder
	 * gets listShortName[2].fieldShortName, with the index made zero-based. A plain name equal to
	 * the item part's original name appends only the list's short name.
	 */
	private boolean searchInList(RpcFieldDefinition fieldDefinition, String requestedCobolName,
			StringBuilder builder, BindArgs args) {

		Pattern pattern = Pattern.compile("(.+)\\((\\d+)\\)");
		Matcher matcher = pattern.matcher(requestedCobolName);
		RpcListFieldTypeDefinition listFieldTypeDefinition
				= (RpcListFieldTypeDefinition) fieldDefinition.getFieldTypeDefinition();

		RpcPartEntityDefinition part //
				= findListTypePart(listFieldTypeDefinition, args);

		if (part != null) {

			if (matcher.matches()) {
				String requestedNameWithoutParentheses = matcher.group(1);
				// Integer.valueOf throws NumberFormatException when the digits exceed the int
				// range.
				int index = Integer.valueOf(matcher.group(2));
				// An index beyond the count falls through to false, so the caller then compares
				// the whole name, parentheses included, with the field's original name.
				if (index <= listFieldTypeDefinition.getCount()) {
					Map<String, RpcFieldDefinition> fieldsDefinitions = part.getFieldsDefinitions();
					Optional<RpcFieldDefinition> requestedField = fieldsDefinitions.values().stream() //
							.filter(fieldDef -> fieldDef.getOriginalName().equals(requestedNameWithoutParentheses))
							.findAny();

					if (requestedField.isPresent()) {
						builder.append(fieldDefinition.getShortName()).append("[").append(index - 1).append("].")
								.append(requestedField.get().getShortName());
						return true;
					}
					return false;
				}
			} else if (requestedCobolName.equals(part.getOriginalName())) {
				builder.append(fieldDefinition.getShortName());
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns an empty map when serviceInClass has no BindInputs annotation, and throws
	 * OpenLegacyRuntimeException when the entity class has no registered definition. Otherwise
	 * each BindTo endpoint is resolved to a path, and the result maps that path to a BindToMapping
	 * that pairs it with the annotation's expression.
	 */
	public Map<String, BindTo> getEndPoints(Class<?> serviceInClass,
											Class<?> entityClass) {
		Objects.requireNonNull(entityClass);
		Objects.requireNonNull(serviceInClass);
		Map<String, BindTo> map
				= null;

		BindInputs bindInputs = serviceInClass.getAnnotation(BindInputs.class);

		if (bindInputs != null) {
			// no more than bindInputs.endpoints().length elements
			map = new HashMap<>(bindInputs.endpoints().length);
			RpcEntityDefinition entityDefinition = (RpcEntityDefinition) entitiesRegistryManager.findEntityDefinition(entityClass,
					null);
			if (entityDefinition != null) {
				ConcurrentHashMap<String, BindTo> inputMappings
						= IN_MAPPINGS.get(serviceInClass);
				for (BindTo bindTo : bindInputs.endpoints()) {
					BindTo cachedMapping;
					// look if there is cached mappings for this class
					// to avoid recalculation
					if (inputMappings != null && (cachedMapping = inputMappings.get(bindTo.endpoint())) != null) {
						String originalNameLocation = cachedMapping.endpoint();
						map.put(originalNameLocation, cachedMapping);// use that cached version
					}
					// recalculate and store
					else {
						BindArgs args = BindArgs.builder() //
								.entityClass(entityClass) //
								.build();
						String pathByOriginalName = constructPathByOriginalName(entityDefinition,
								bindTo.endpoint(), args);
						BindMapping.BindToMapping bindToMapping = new BindMapping.BindToMapping(
								pathByOriginalName, bindTo.expression());
						map.put(pathByOriginalName, bindToMapping);
						registerMappingAndExpression(pathByOriginalName, serviceInClass, bindToMapping);
					}
				}
			} else {
				throwEntityNotRegisteredException(entityClass.getSimpleName());
			}
		}
		return map != null
				? map
				: Collections.emptyMap();
	}

	/**
	 * Creates the per-class map on first use, then stores a BindToMapping built from the given one
	 * under the resolved path.
	 */
	private void registerMappingAndExpression(String pathByOriginalName,
			Class<?> serviceInClass, BindTo bindTo) {
		ConcurrentHashMap<String, BindTo> map = IN_MAPPINGS.get(serviceInClass);
		if (map == null) {
			IN_MAPPINGS.put(serviceInClass, new ConcurrentHashMap<String, BindTo>());
			map = IN_MAPPINGS.get(serviceInClass);
		}
		BindMapping.BindToMapping mapping
				= new BindMapping.BindToMapping(bindTo);
		map.put(pathByOriginalName, mapping);
	}

	private void throwEntityNotRegisteredException(String simpleName) {
		// MessageFormat treats a single quote as an escape character, so the doubled quote prints
		// as one apostrophe.
		throw new OpenLegacyRuntimeException(MessageFormat.format(
				"Rpc entity *{0}* isn''t registered", simpleName));
	}

	/**
	 * Only the class of serviceOut is used; entity has no effect on the result, and nothing is
	 * cached.
	 */
	public Deque<String> collectAllPaths(Object serviceOut,
			Object entity) {
		return collectAllPaths(serviceOut.getClass());
	}

	private Deque<String> collectAllPaths(Class<?> serviceOutClass) {
		StringBuilder builder
				= new StringBuilder();
		Deque<String> deque
				= new ArrayDeque<>();

		for (Field field : serviceOutClass.getDeclaredFields()) {
			builder.append(field.getName());
			Class<?> type = field.getType();
			if (field.getAnnotation(BindFrom.class) != null) {
				deque.add(builder.toString());
			} else if (List.class.isAssignableFrom(type)) {
				// A list field must declare a concrete class as its type argument; a raw list or a
				// wildcard makes these casts throw ClassCastException.
				ParameterizedType listType
						= (ParameterizedType) field.getGenericType();
				Class<?> elementClass
						= (Class<?>) listType.getActualTypeArguments()[0];

				collectAllPaths(elementClass, builder, deque);
			} else {
				collectAllPaths(type, builder, deque);
			}
			builder.setLength(0);
		}
		return deque;
	}

	/**
	 * A JDK class ends the path as it stands. For any other class, each field gets its own copy of
	 * the builder, so sibling fields never see each other's segments.
	 */
	private void collectAllPaths(Class<?> clazz,
			StringBuilder builder,
			Deque<String> deque) {

		if (dynamicServiceBindersUtil.isJdkClass(clazz.getName())) {
			deque.add(builder.toString());
		} else {
			for (Field field : clazz.getDeclaredFields()) {
				StringBuilder childBuilder = new StringBuilder(builder);
				Class<?> type = field.getType();
				// An enum, or a field of the class's own type such as a constant, ends its path instead of
				// being walked.
				if (!dynamicServiceBindersUtil.isJdkClass(type.getName()) && !type.isEnum() && type != clazz) {
					childBuilder.append('.').append(field.getName());
					collectAllPaths(type, childBuilder, deque);
				} else if (List.class.isAssignableFrom(type)) {
					if (field.getAnnotation(BindFrom.class) == null) {
						ParameterizedType listType
								= (ParameterizedType) field.getGenericType();
						Class<?> elementClass
								= (Class<?>) listType.getActualTypeArguments()[0];
						if (!dynamicServiceBindersUtil.isJdkClass(elementClass.getName())) {
							childBuilder.append('.').append(field.getName());
							collectAllPaths(elementClass, childBuilder, deque);
						}
					} else {
						deque.add(childBuilder.append('.').append(field.getName()).toString());
					}
				} else {
					deque.add(childBuilder.toString() + "." + field.getName());
				}
			}
		}

	}

	/**
	 * Collects the names of the declared fields that lack DynamicHeader, in the order
	 * getDeclaredFields returns them.
	 */
	public List<String> collectAllTopLevelByOutClass(Class<?> serviceOut) {
		Field[] declaredFields = serviceOut.getDeclaredFields();
		List<String> rv
				= new ArrayList<>(declaredFields.length);

		for (Field field : declaredFields) {
			DynamicHeader annotation = field.getAnnotation(DynamicHeader.class);
			if (annotation == null) {
				rv.add(field.getName());
			}
		}
		return rv;
	}

	/**
	 * Computes once per class and caches the result, which all callers then share. An empty result
	 * is replaced by Collections.emptySet, which cannot be modified.
	 */
	public Set<String> findAllCustomListsInsideOutClass(Class<?> serviceOutClass) {
		Set<String> rv;

		if ((rv = EXTERNAL_LISTS_DATA_MAP.get(serviceOutClass)) != null) {
			return rv;
		}

		rv = findAllListsInsideOutClass(serviceOutClass, null);
		if (rv.isEmpty()) {
			rv = Collections.emptySet();
		}
		EXTERNAL_LISTS_DATA_MAP.put(serviceOutClass, rv);
		return rv;
	}

	/**
	 * Appends each field's name to the shared builder, with a leading dot unless the builder is
	 * empty. Each unannotated list adds its path, plus the lists inside its element class when
	 * that class is not a JDK type; other non-JDK fields are searched but add nothing themselves.
	 * For Out with Loan loan, Loan with List<Term> terms and Term with List<String> codes, the set
	 * gets loan.terms and loan.terms.codes.
	 */
	private Set<String> findAllListsInsideOutClass(Class<?> serviceOutClass,
			StringBuilder builder) {
		Field[] fields;
		if (serviceOutClass instanceof Class) {
			fields = serviceOutClass.getDeclaredFields();
		} else {
			fields = serviceOutClass.getClass().getDeclaredFields();
		}

		if (builder == null) {
			builder = new StringBuilder();
		}

		Set<String> set = new HashSet<>();
		// build path
		// like: loan.requestBoundaries.loanTermsGenerals.intRate
		// in case of generic list part like a list of loanTermsGenerals
		for (Field field : fields) {
			String stringToAdd = null;
			if (builder.length() > 0) {
				stringToAdd = ".";
			} else {
				stringToAdd = "";
			}
			stringToAdd += field.getName();
			builder.append(stringToAdd);
			Class<?> type = field.getType();
			if (List.class.isAssignableFrom(type)) {
				// lists annotated with @BindFrom are skipped
				if (field.getAnnotation(BindFrom.class) == null) {
					set.add(builder.toString());
					// element type of the list
					ParameterizedType listType
							= (ParameterizedType) field.getGenericType();
					Class<?> elementClass
							= (Class<?>) listType.getActualTypeArguments()[0];
					// if jdk then no more interest
					if (!dynamicServiceBindersUtil.isJdkClass(elementClass.getName())) {
						set.addAll(findAllListsInsideOutClass(elementClass, builder));
					}
				}
			}
			// if not list then search inside as enterprise object
			else if (!dynamicServiceBindersUtil.isJdkClass(type.getName()) && type != serviceOutClass) {
				// A field of the class's own type, such as a constant, is not searched again.
				set.addAll(findAllListsInsideOutClass(type, builder));
			}
			// remove the segment appended for this field before the next one
			builder.delete(builder.length() - stringToAdd.length(), builder.length());
		}
		return set;
	}

	/**
	 * Finds the registry that holds the entity class and returns the part registered for the
	 * list's item type; searchInList treats a null result as no match.
	 */
	private RpcPartEntityDefinition findListTypePart(RpcListFieldTypeDefinition listFieldTypeDefinition,
			BindArgs args) {
		EntitiesRegistry registry //
				= entitiesRegistryManager.findEntitiesRegistryContainingEntity(args.getEntityClass());

		Class<? extends Object> itemJavaType = listFieldTypeDefinition.getItemJavaType();
		return (RpcPartEntityDefinition) registry.getPart(itemJavaType);
	}

	/**
	 * The three caches are instance fields, so each PathsCollector instance keeps its own.
	 */
	public PathsCollector(EntitiesRegistryManager entitiesRegistryManager,
						  DynamicServiceBindersUtil dynamicServiceBindersUtil) {
		this.entitiesRegistryManager = entitiesRegistryManager;
		this.dynamicServiceBindersUtil = dynamicServiceBindersUtil;
	}
}
