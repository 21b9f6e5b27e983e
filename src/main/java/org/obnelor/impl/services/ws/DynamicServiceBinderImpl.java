/*
 * Copies data between service objects and RPC entities, and fills an entity's dynamic tag-name
 * part from the fields a caller requests. Output binding collects the paths to bind, runs the
 * inherited binder, copies list items one index at a time with SpEL, and then strips empty
 * objects. For input tag names, one entity per class is given default values once and kept as a
 * template, and each call works on a deep clone of it. The reflective fields that locate the
 * tag-name list are resolved on the first call for an entity class and reused after that.
 */
package org.obnelor.impl.services.ws;

import com.rits.cloning.Cloner;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.annotations.common.Attribute;
import org.obnelor.core.annotations.common.FieldAttributes;
import org.obnelor.core.annotations.rpc.RpcPart;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.exceptions.OpenLegacyException;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;
import org.obnelor.core.rpc.definitions.RpcPartEntityDefinition;
import org.obnelor.impl.rpc.utils.dynamic.DynamicInquiryParser;
import org.obnelor.impl.rpc.utils.dynamic.DynamicServiceBindersUtil;
import org.obnelor.impl.rpc.utils.dynamic.ExtendsFields;
import org.obnelor.impl.rpc.utils.dynamic.PathsCollector;
import org.obnelor.impl.rpc.utils.dynamic.SerializationCleanEmptyUtils;
import org.obnelor.impl.rpc.utils.dynamic.TagNameMapper;
import org.obnelor.utils.DirectionUtil;
import org.springframework.expression.Expression;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class DynamicServiceBinderImpl extends AbstractServiceBinder implements DynamicServiceBinder {

	/**
	 * Per-binder cache, keyed by entity class, of the four reflection handles that
	 * bindInputTagNames needs, so the part and field lookups run once per class.
	 */
	private final ConcurrentHashMap<Class<?>, EntityReflectionData> ENTITY_REFLECTION_DATA_MAP = new ConcurrentHashMap<>();

	/**
	 * Template entities that already hold default values, one per class and shared by every binder
	 * instance; bindInputTagNames deep-clones these and does not hand them out directly.
	 */
	private static final ConcurrentHashMap<Class<?>, Object> ENTITIES_WITH_DEFAULT_VALUES = new ConcurrentHashMap<>();
	/**
	 * Default token pattern for getFieldNames: runs of letters, digits, '_', '.', brackets and
	 * '*', or quoted literals; for "a.b[0] + 'x y'" it yields "a.b[0]" and "'x y'".
	 */
	private final static Pattern FIELDS_PATTERNS = Pattern.compile("([a-zA-Z0-9_.\\[\\]*]+|'[^']+'|\"[^\"]+\")+");
	private final static Cloner CLONER = new Cloner();

	/**
	 * The two flags switch on SpEL auto-growth of null references and collections, so setting
	 * "lines[3].total" on the output creates the missing list slots and nested objects instead of
	 * failing.
	 */
	private final transient SpelParserConfiguration PARSER_CONFIG = new SpelParserConfiguration(true, true);
	private final transient SpelExpressionParser PARSER = new SpelExpressionParser(PARSER_CONFIG);

	private final transient EntitiesRegistryManager entitiesRegistryManager;
	private final transient TagNameMapper tagNameMapper;
	private final transient PathsCollector pathsCollector;
	private final transient DynamicInquiryParser dynamicInquiryParser;
	private final transient DynamicServiceBindersUtil dynamicServiceBindersUtil;

	/**
	 * Looks up the BindTo endpoints for this input and destination class pair and hands them to
	 * the inherited binder as an array; src and methodName are not used here.
	 */
	@Override
	public <T> T bindInputs(Object src, String methodName, String alias, T dest, Object input) {
		Map<String, BindTo> endPoints = pathsCollector.getEndPoints(input.getClass(), dest.getClass());
		return bindInputs(endPoints.values().toArray(new BindTo[endPoints.size()]), alias, dest, input);
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException {
		try {
			// Needs a public no-arg constructor; reflective creation failures are wrapped in
			// OpenLegacyException.
			T output = targetClass.newInstance();
			return bindOutput(src, methodName, output, aliases, entities);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new OpenLegacyException(e);
		}
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities)
			throws OpenLegacyException {
		// Only the last entity is used to collect BindFrom paths and to bind lists, so with
		// several entities the earlier ones reach only the inherited bindOutput.
		Map<Field, BindFrom> bindFrom = pathsCollector.collectPathsByBindFrom(dest, getLastEntity(entities));
		// A new map on each call, so types processed in one binding do not leak into the next.
		Map<String, Object> alreadyProcessedTypes = new HashMap<>();

		T bindOutput = bindOutput(bindFrom, dest, alreadyProcessedTypes, aliases, null, entities);
		// Lists run after the scalar binding, on the object that binding returned.
		T bindLists = bindLists(bindOutput, getLastEntity(entities));

		// Empty objects, including ones auto-grown by the list copy, are removed before the result
		// is returned.
		return SerializationCleanEmptyUtils.removeEmptyObjects(bindLists);
	}

	/**
	 * Copies each mapped list field item by item from the entity into the output object through
	 * SpEL index expressions, and returns the same instance it was given.
	 */
	private <T> T bindLists(T outputClassInstance, Object entity) {
		Class<?> outputClass = outputClassInstance.getClass();
		// Nothing happens when the output class declares no custom lists.
		Set<String> set = pathsCollector.findAllCustomListsInsideOutClass(outputClass);

		if (!set.isEmpty()) {
			ConcurrentHashMap<String, String> allMappings = tagNameMapper.getAllMappingsByOutputClass(outputClass);
			List<ListField> listFields = new ArrayList<>(allMappings.size());

			// length of the entity name prefix of the paths including the following dot
			int classNameLength = entitiesRegistryManager.findEntityDefinition(entity.getClass(), null).getEntityName()
					.length() + 1;
			// Adds one ListField for each mapping whose external name lies under one of the list
			// names.
			set.forEach(listName -> findAllListFields(listName, allMappings, listFields, outputClass, classNameLength));

			if (!listFields.isEmpty()) {
				StringBuilder builderEntityListString = new StringBuilder();
				StringBuilder builderOutputClassString = new StringBuilder();
				StandardEvaluationContext entityContext = new StandardEvaluationContext(entity);
				StandardEvaluationContext outClassContext = new StandardEvaluationContext(outputClassInstance);

				for (ListField listField : listFields) {
					// Despite its name, this is the list's path inside the entity, without the
					// entity-name prefix.
					String listPathInEntity = listField.getListMappingInOutputClass();
					// The null guard lets a missing list in the entity give a null size, which
					// skips this field.
					Expression parseExpression = PARSER.parseExpression(listPathInEntity + " != null ? " + listPathInEntity
						+ ".size() : null");
					Integer sizeOfListInEntity = parseExpression.getValue(entityContext, Integer.class);

					if (sizeOfListInEntity != null) {
						String listItemMapping = listField.getListItemMappingInOutputClass();
						// With "items" and the item mapping "Order.items.amount", the entity
						// expression becomes "items[0].amount"; the substring keeps the leading
						// dot.
						builderEntityListString.append(listPathInEntity).append("[0]")
							.append(listItemMapping.substring(listItemMapping.lastIndexOf('.')));
						// With list path "lines" and field path "lines.total", the output
						// expression becomes "lines[0].total".
						builderOutputClassString.append(listField.getListPath()).append("[0]")
							.append(listField.getFieldPath().substring(listField.getListPath().length()));

						// A list of size zero runs no iteration; the builders are still cleared
						// below.
						for (int i = 0; i < sizeOfListInEntity; i++) {
							Object value = PARSER.parseExpression(builderEntityListString.toString()).getValue(entity);
							PARSER.parseExpression(builderOutputClassString.toString()).setValue(outClassContext, value);

							String temp = "[" + i + "]";
							String temp2 = "[" + (i + 1) + "]";

							// After item i is copied, the first "[i]" in both expressions is
							// rewritten to "[i+1]", e.g. "items[0].amount" to "items[1].amount";
							// at i = 9 the text grows by one character to "[10]".
							int indexOf = builderEntityListString.indexOf(temp);
							int indexOf2 = builderOutputClassString.indexOf(temp);

							int lengthOfNewBraces = temp2.length() - temp.length();

							builderEntityListString.replace(indexOf, indexOf + temp.length(), temp2);
							// The end index works out to indexOf2 + temp.length(), so exactly the
							// old index text is replaced, as on the entity side.
							builderOutputClassString.replace(indexOf2, indexOf2 + temp2.length() - lengthOfNewBraces, temp2);
						}

						// Clearing both builders lets the next ListField start from empty strings.
						builderEntityListString.setLength(0);
						builderOutputClassString.setLength(0);
					}
				}

			}
		}
		return outputClassInstance;
	}

	/**
	 * Adds a ListField to listFields for every mapping key directly under listName;
	 * classNameLength is the entity-name length plus one for the dot.
	 */
	private void findAllListFields(String listName, ConcurrentHashMap<String, String> allMappings,
			List<ListField> listFields, Class<?> outputClass, int classNameLength) {
		// The dot check keeps "items" from matching keys such as "itemsTotal.x".
		allMappings.entrySet().stream()
				.filter((entry) -> entry.getKey().startsWith(listName) && entry.getKey().charAt(listName.length()) == '.')
				.forEach((listMapping) -> {
			String listItemMappingInOutputClass = tagNameMapper.getEntityMappingByExternal(listMapping.getKey(), outputClass);
			// Takes the part between the entity name prefix and the last dot, e.g. "Order.items.amount"
			// gives "items".
			String listMappingInOutputClass = listItemMappingInOutputClass.substring(classNameLength,
					listItemMappingInOutputClass.lastIndexOf('.'));
			// Argument order follows the field order of ListField's generated constructor.
			listFields.add(new ListField(listName, listMapping.getKey(), listMapping.getValue(), listItemMappingInOutputClass,
					listMappingInOutputClass));
		});
	}

	/**
	 * Returns a new entity, cloned from the cached default-valued template of the given entity's
	 * class, whose tag-name part lists the external names parsed from the requested fields.
	 */
	@Override
	public <T> T bindInputTagNames(Object serviceIn, Object serviceOut, T entity) throws Exception {

		Objects.requireNonNull(entity);
		Objects.requireNonNull(serviceIn);
		Objects.requireNonNull(serviceOut);

		// Defaults are set once per class on the first entity seen, and that instance becomes the
		// template; on later calls only the argument's class is used, not its field values.
		if (!checkEntityRegisteredForFutureCloning(entity)) {
			setDefaultValues(entity);
			addEntityForFutureCloning(entity);
		}

		// work on a deep clone of the cached entity holding default values
		entity = (T) getEntityClone(entity);

		Class<?> entityClass = entity.getClass();
		Class<?> classOfOutput = serviceOut.getClass();
		// Throws if serviceIn has no @ExtendsFields field or if that field is null or blank.
		String extendsFields = findDynamicFieldsField(serviceIn);

		RpcEntityDefinition entityDefinition = Objects.requireNonNull((RpcEntityDefinition) entitiesRegistryManager
				.findEntityDefinition(entityClass, null));

		// The parsed external names become the tag names written into the entity.
		Collection<String> externalNames = dynamicInquiryParser.parseInput(serviceOut, extendsFields, entity);

		EntityReflectionData entityReflectionData;

		// On a cache hit the part and field lookups are skipped; the handles were resolved for the
		// same entity class.
		if ((entityReflectionData = ENTITY_REFLECTION_DATA_MAP.get(entityClass)) != null) {

			Field tagNameListField = entityReflectionData.getTagNameListField();
			Field partListAsEntityField = entityReflectionData.getPartListAsEntityField();
			Field classTagField = entityReflectionData.getClassTagField();
			Class<?> classOfTag = entityReflectionData.getClassOfTag();

			bindTagNames(tagNameListField, partListAsEntityField, classOfTag, classTagField, entity, externalNames,
					classOfOutput, entityClass);

		} else {
			EntitiesRegistry<?, ?, ?> entityRegisitry = entitiesRegistryManager.findEntitiesRegistryContainingEntity(entityClass);
			RpcPartEntityDefinition tagNamePartDefinition = findTagNamePartDefinition(entityDefinition, entityRegisitry);
			Field tagNameListField = findTagNameListField(tagNamePartDefinition);
			Field partListAsEntityField = findPartListAsEntityField(entity, tagNamePartDefinition);

			Class<?> classOfTag = findTagNameClass(tagNameListField);
			Field classTagField = findClassTagField(entityDefinition, classOfTag);

			bindTagNames(tagNameListField, partListAsEntityField, classOfTag, classTagField, entity, externalNames,
					classOfOutput, entityClass);

			// The handles are cached only after a successful bind, so a class whose lookup or bind
			// throws is resolved again on its next call.
			ENTITY_REFLECTION_DATA_MAP.put(entityClass, new EntityReflectionData(tagNameListField, partListAsEntityField,
					classTagField, classOfTag));
		}

		return entity;
	}

	private String findDynamicFieldsField(Object serviceInInstance) throws Exception {
		Class<?> inputClass = serviceInInstance.getClass();
		Field[] declaredFields = inputClass.getDeclaredFields();
		String result = null;

		for (Field field : declaredFields) {
			ExtendsFields extendsFields = field.getAnnotation(ExtendsFields.class);

			if (extendsFields != null) {
				field.setAccessible(true);
				result = (String) field.get(serviceInInstance);

				// A null or whitespace-only value counts as no request and stops the call.
				if (result == null || result.trim().isEmpty()) {
					throw new OpenLegacyRuntimeException("No fields requested");
				}

				break;
			}
		}

		// Still null here only when no declared field carries the annotation.
		if (result == null) {
			throw new OpenLegacyRuntimeException(MessageFormat.format("Annotation: {0} wasn''t found in input class: {1}",
					ExtendsFields.class.getSimpleName(), inputClass.getName()));
		}

		return result;
	}

	/**
	 * Builds one tag object per name, sets its tag field to the name, and stores the new list in
	 * the list field of the part object held by the entity.
	 */
	private void bindTagNames(Field tagNameListField, Field partListAsEntityField, Class<?> classOfTag, Field classTagField,
			Object entity, Collection<String> tagNames, Class<?> serviceOutClass, Class<?> entityClass) throws Exception {
		List<Object> listOfTagsByClass = new ArrayList<>(tagNames.size());

		classTagField.setAccessible(true);

		for (String tagName : tagNames) {
			// The tag class needs a no-arg constructor.
			Object tagNameClassInstance = classOfTag.newInstance();

			classTagField.set(tagNameClassInstance, tagName);

			listOfTagsByClass.add(tagNameClassInstance);
		}

		partListAsEntityField.setAccessible(true);
		// The entity's part field must already hold an object, because the list is set on that
		// instance.
		Object partOfTagNames = partListAsEntityField.get(entity);

		tagNameListField.setAccessible(true);
		// Replaces whatever list the part held with the new one, in the order the names were
		// iterated.
		tagNameListField.set(partOfTagNames, listOfTagsByClass);
	}

	private Field findClassTagField(RpcEntityDefinition entityDefinition, Class<?> classOfTag) {
		for (Field field : classOfTag.getDeclaredFields()) {
			FieldAttributes annotation = field.getAnnotation(FieldAttributes.class);

			if (annotation != null) {
				for (Attribute attribute : annotation.attributes()) {
					if (DynamicInquiry.tagNamesField.name().equals(attribute.key())) {
						return field;
					}
				}
			}
		}
		throw new OpenLegacyRuntimeException();
	}

	/**
	 * Finds the entity field whose declared type is exactly the tag-name part class, and throws
	 * with both class names when there is none.
	 */
	private Field findPartListAsEntityField(Object entity, RpcPartEntityDefinition tagNamePartDefinition) {
		Class<?> partClass = tagNamePartDefinition.getPartClass();
		Class<?> entityClass = entity.getClass();

		Field field = findField(entityClass.getDeclaredFields(), partClass);

		if (field == null) {
			throw new OpenLegacyRuntimeException(MessageFormat.format(
					"Tag name part: *{0}* wasn''t found in entity: *{1}* as a field", partClass.getSimpleName(),
					entityClass.getSimpleName()));
		}

		return field;
	}

	/**
	 * The list field must be declared with a concrete class argument, e.g. List<Tag>; the first
	 * type argument is cast straight to Class.
	 */
	private Class<?> findTagNameClass(Field tagNameListField) {
		return (Class<?>) ((ParameterizedType) tagNameListField.getGenericType()).getActualTypeArguments()[0];
	}

	/**
	 * Picks the part's first field declared exactly as List; fields typed as an implementation
	 * such as ArrayList do not match.
	 */
	private Field findTagNameListField(RpcPartEntityDefinition tagNamePartDefinition) {
		Field field = findField(tagNamePartDefinition.getPartClass().getDeclaredFields(), List.class);

		if (field == null) {
			throw new OpenLegacyRuntimeException(MessageFormat.format("Tag names list not found in part: *{0}*",
					tagNamePartDefinition.getPartName()));
		}

		return field;
	}

	/**
	 * Returns the first field whose type is identical to classToSearch (subtypes do not match) and
	 * whose name contains neither "Actions" nor "actions", or null.
	 */
	private Field findField(Field[] fields, Class<?> classToSearch) {
		Field result = null;

		for (Field field : fields) {
			if (field.getType() == classToSearch && !field.getName().contains("Actions")
					&& !field.getName().contains("actions")) {
				result = field;
				break;
			}
		}

		return result;
	}

	private RpcPartEntityDefinition findTagNamePartDefinition(RpcEntityDefinition entityDefinition,
			EntitiesRegistry<?, ?, ?> entityRegisitry) {

		List<RpcFieldDefinition> tagNamePartDefinition = entityDefinition.getFieldsDefinitions().values().stream()
				.filter((field) -> DirectionUtil.isInput(field.getDirection()))
				.filter((field) -> field.getJavaType().isAnnotationPresent(RpcPart.class))
				.filter((field) -> filterTagNamePart(field, entityRegisitry)).collect(Collectors.toList());

		if (tagNamePartDefinition.isEmpty()) {
			throw new OpenLegacyRuntimeException(MessageFormat.format("Dynamic Part definition not found for entity: *{0}*",
					entityDefinition.getEntityName()));
		}

		// Two matches would make it unclear which part receives the tag names, so the call fails.
		if (tagNamePartDefinition.size() > 1) {
			throw new OpenLegacyRuntimeException(MessageFormat.format(
					"There is more than one Dynamic Part defined in the entity: *{0}*", entityDefinition.getEntityName()));
		}

		return (RpcPartEntityDefinition) entityRegisitry.getPart(tagNamePartDefinition.get(0).getJavaType());
	}

	/**
	 * Parts that are not registered in the registry are filtered out instead of failing.
	 */
	private boolean filterTagNamePart(RpcFieldDefinition field, EntitiesRegistry<?, ?, ?> entityRegisitry) {
		RpcPartEntityDefinition partEntityDefinition = (RpcPartEntityDefinition) entityRegisitry.getPart(field.getJavaType());

		return partEntityDefinition != null
				&& containsAttribute(partEntityDefinition.getAttributes(), DynamicInquiry.tagNamesPart.name());
	}

	/**
	 * Only the presence of the key matters; its value is never read.
	 */
	private boolean containsAttribute(Map<String, String> attributes, String attributeToSearch) {
		return attributes != null && !attributes.isEmpty() && attributeToSearch != null
				&& attributes.containsKey(attributeToSearch);
	}

	/**
	 * Gives null when no entities are passed.
	 */
	private Object getLastEntity(Object... entities) {
		return entities.length > 0 ? entities[entities.length - 1] : null;
	}

	/**
	 * The older signatures without source and method name always throw.
	 */
	@Override
	public <T> T bindInputs(String alias, T dest, Object src) {
		throw new UnsupportedOperationException("This method is Deprecated");
	}

	@Override
	public <T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
		throw new UnsupportedOperationException("This method is Deprecated");
	}

	@Override
	public <T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		throw new UnsupportedOperationException("This method is Deprecated");
	}

	/**
	 * Entities whose class the utility reports as a JDK class are left untouched; all others get
	 * the inherited default filling.
	 */
	@Override
	protected void setDefaultValues(Object entity, Map<String, Object> alreadyProcessedTypes) {
		if (dynamicServiceBindersUtil.isJdkClass(entity.getClass().getName())) {
			return;
		}

		super.setDefaultValues(entity, alreadyProcessedTypes);
	}

	/**
	 * Falls back to FIELDS_PATTERNS only when the caller passes no pattern.
	 */
	@Override
	protected List<String> getFieldNames(String mappingExpression, Class<?> srcClass, Pattern fieldNamePatterns) {
		return super.getFieldNames(mappingExpression, srcClass, fieldNamePatterns != null ? fieldNamePatterns : FIELDS_PATTERNS);
	}

	/**
	 * Later entities of the same class neither replace nor reach this map while an entry exists,
	 * because the caller checks first.
	 */
	private void addEntityForFutureCloning(Object obj) {
		ENTITIES_WITH_DEFAULT_VALUES.put(obj.getClass(), obj);
	}

	private boolean checkEntityRegisteredForFutureCloning(Object obj) {
		return ENTITIES_WITH_DEFAULT_VALUES.containsKey(obj.getClass());
	}

	/**
	 * A deep clone keeps changes to the returned entity from reaching the shared template.
	 */
	private Object getEntityClone(Object obj) {
		return CLONER.deepClone(ENTITIES_WITH_DEFAULT_VALUES.get(obj.getClass()));
	}

	public DynamicServiceBinderImpl(EntitiesRegistryManager entitiesRegistryManager, TagNameMapper tagNameMapper,
			PathsCollector pathsCollector, DynamicInquiryParser dynamicInquiryParser,
			DynamicServiceBindersUtil dynamicServiceBindersUtil) {
		this.entitiesRegistryManager = entitiesRegistryManager;
		this.tagNameMapper = tagNameMapper;
		this.pathsCollector = pathsCollector;
		this.dynamicInquiryParser = dynamicInquiryParser;
		this.dynamicServiceBindersUtil = dynamicServiceBindersUtil;
	}

	/**
	 * Reflection handles for one entity class: the list field in the part, the entity field
	 * holding the part, the tag class and its name field.
	 */
	private static class EntityReflectionData {
		private Field tagNameListField;
		private Field partListAsEntityField;
		private Field classTagField;
		private Class<?> classOfTag;

		public EntityReflectionData(Field tagNameListField, Field partListAsEntityField, Field classTagField,
				Class<?> classOfTag) {
			this.tagNameListField = tagNameListField;
			this.partListAsEntityField = partListAsEntityField;
			this.classTagField = classTagField;
			this.classOfTag = classOfTag;
		}

		public Field getTagNameListField() {
			return tagNameListField;
		}

		public Field getPartListAsEntityField() {
			return partListAsEntityField;
		}

		public Field getClassTagField() {
			return classTagField;
		}

		public Class<?> getClassOfTag() {
			return classOfTag;
		}

	}

	/**
	 * One list-mapped field: listPath is the output list name, fieldPath the full external key,
	 * originalName the mapped value, plus the item's entity mapping and the list's path in the
	 * entity.
	 */
	@Getter
	@Setter
	@ToString
	@AllArgsConstructor
	private static class ListField {
		private String listPath;
		private String fieldPath;
		private String originalName;
		private String listItemMappingInOutputClass;
		private String listMappingInOutputClass;
	}

	/**
	 * The constant names are compared as attribute keys: tagNamesPart on part definitions and
	 * tagNamesField on tag-class fields.
	 */
	public enum DynamicInquiry {
		tagNamesPart, tagNamesField,
	}

}
