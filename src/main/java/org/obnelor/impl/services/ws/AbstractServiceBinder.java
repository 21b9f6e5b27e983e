package org.obnelor.impl.services.ws;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindOutputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.annotations.services.ServiceField;
import org.obnelor.core.exceptions.OpenLegacyException;
import org.obnelor.core.exceptions.ServiceBinderException;
import org.obnelor.core.utils.StringUtil;
import org.obnelor.utils.ProxyUtil;
import org.obnelor.utils.types.TypesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.DirectFieldAccessor;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.EvaluationException;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionException;
import org.springframework.expression.ParseException;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Class containing main functionality for binding actions from the REST webservice input and REST webservice output
 */
@Deprecated
public abstract class AbstractServiceBinder {

	private static final Logger log = LoggerFactory.getLogger(AbstractServiceBinder.class);

	private static final Log logger = LogFactory.getLog(AbstractServiceBinder.class);

	/**
	 * Matches runs of identifier characters, dots, brackets and asterisks, or quoted literals.
	 * Quoted matches are dropped later, so only bare paths such as "member.items[0].id" are
	 * treated as field names.
	 */
	private static final Pattern DEFAULT_FIELD_PATTERN = Pattern.compile("([a-zA-Z0-9_.\\[\\]*]+|'[^']+'|\"[^\"]+\")+");

	/**
	 * Copies values from input into entity. Only BindTo entries whose endpoint's first segment
	 * equals alias are applied. Returns entity unchanged when input or endpoints is null or empty;
	 * the returned object may differ from the one passed in when an endpoint has no dot.
	 */
	protected <T> T bindInputs(BindTo[] endpoints, String alias, T entity, Object input) {
		if (input == null || endpoints == null || endpoints.length == 0) {
			return entity;
		}

		// Defaults are filled and null nested objects created first, so expressions like
		// "memberData.subscriberId" can be read instead of failing on a null intermediate object.
		setDefaultValues(input);

		// The two flags enable auto-growing null references and collections during SpEL
		// evaluation, so nested paths can be written into empty objects.
		SpelParserConfiguration config = new SpelParserConfiguration(true, true);
		SpelExpressionParser parser = new SpelExpressionParser(config);

		String endpoint, expression, entityName;
		for (BindTo bindTo : endpoints) {
			endpoint = bindTo.endpoint();
			entityName = null;
			// check if the endpoint for nested object
			if (StringUtils.contains(endpoint, ".")) {
				entityName = StringUtil.INSTANCE.leftOf(endpoint, ".");
			} else {
				entityName = endpoint;
			}

			// An endpoint without a dot, such as "customer", is compared whole, so it binds only
			// when it equals alias exactly.
			if (!StringUtils.equals(entityName, alias)) {
				continue;
			}

			expression = bindTo.expression();
			Object value = null;

			try {
				Expression parseExpression = parser.parseExpression(expression);

				value = parseExpression.getValue(input);// value could be null if the accessed property is null

				logger.debug(String.format("Expression: '%s', Result: '%s'", expression, value));

			} catch (ParseException | EvaluationException e) {
				logger.error(String.format("Error when parsing expression: '%s' - %s", expression, e.getMessage()));

				// Field names are taken from the input class so the exception can point at the
				// input fields used in the failing expression.
				List<String> fieldNames = getFieldNames(expression, input.getClass(), null);
				throw new ServiceBinderException(fieldNames, expression, endpoint, e);
			}

			// A null result leaves the target field untouched rather than overwriting it with
			// null.
			if (value != null) {
				// if value=null then we don't need to fill it some
				String fieldName = StringUtil.INSTANCE.rightOf(endpoint, ".");

				try {// Handle the case when nested field is empty (eg: we're trying to access the entity.memberData.subscriberId
						// when memberData == null and set the value to it)
					if (!StringUtils.contains(endpoint, ".")) {
						fieldName = "entity";

						Map<String, T> retVal = new HashMap<>();
						retVal.put(fieldName, entity);
						StandardEvaluationContext context = new StandardEvaluationContext(retVal);
						context.addPropertyAccessor(new MapAccessor());
						parser.parseExpression(fieldName).setValue(context, value);

						entity = retVal.get(fieldName);
					} else {
						parser.parseExpression(fieldName).setValue(entity, value);
					}
				} catch (ParseException | EvaluationException e) {
					logger.error(
							String.format("Error when setting value '%s' to the field '%s' - %s", value, fieldName, e.getMessage()),
							e);
					List<String> fieldNames = getFieldNames(expression, input.getClass(), null);
					throw new ServiceBinderException(fieldNames, expression, endpoint, e);
				}
			}
		}

		return entity;
	}

	/**
	 * Invoke binding output for single object to output DTO
	 *
	 * @param <T>
	 * @param dest
	 * @param alreadyProcessedTypes
	 * @param aliases
	 * @param entities
	 * @return
	 * @throws OpenLegacyException
	 */
	protected <T> T bindOutput(T dest, Map<String, Object> alreadyProcessedTypes, String aliases[], Object... entities)
			throws OpenLegacyException {

		// Convenience overload with no field mapping overrides and a wrapper built from aliases
		// and entities.
		return bindOutput(null, dest, alreadyProcessedTypes, aliases, null, entities);
	}

	protected <T> T bindOutput(Map<Field, BindFrom> fieldMapping, T dest, Map<String, Object> alreadyProcessedTypes,
			String aliases[],
			Map<String, Object> createWrapper, Object... entities) throws OpenLegacyException {

		// aliases[i] names entities[i]; a length mismatch would misalign the wrapper map.
		if (aliases.length != entities.length) {
			throw new OpenLegacyException("'aliases' array must be the same length and in the same order as provided 'entities' count");
		}

		Class<?> destClass = dest.getClass();
		// A type seen earlier in this traversal is returned as-is, which also ends
		// self-referencing type graphs.
		if (alreadyProcessedTypes.containsKey(destClass.getName())) {
			log.debug("This type has been already processed: " + destClass.getName());
			return dest;
		}

		alreadyProcessedTypes.put(destClass.getName(), dest);

		Field[] declaredFields = destClass.getDeclaredFields();

		if (declaredFields == null || declaredFields.length == 0) {
			return dest;
		}
		// fill the source entities with default values and initialize their null nested objects
		for (Object entity : entities) {
			setDefaultValues(entity);
		}

		// Recursive calls pass the wrapper down so it is built only once per top-level call.
		createWrapper = createWrapper == null ? createWrapper(aliases, entities) : createWrapper;
		StandardEvaluationContext context = new StandardEvaluationContext(createWrapper);
		context.addPropertyAccessor(new MapAccessor());

		SpelParserConfiguration config = new SpelParserConfiguration(true, true);
		SpelExpressionParser parser = new SpelExpressionParser(config);

		for (Field field : declaredFields) {

			BindFrom bindFrom = field.getAnnotation(BindFrom.class);

			if (bindFrom == null) {// if field has no binding expression then it is a good point to check if this field is not a
				// nested
				// object and
				// if it is then we can go recursively to this object
				Class<?> fieldType = field.getType();

				// Primitive and simple types without @BindFrom are left alone.
				if (!isFieldNotPrimitive(fieldType)) {
					continue;
				}

				Object fieldInstance = null;
				if (!fieldType.isArray() && !fieldType.isInterface()) {

					try {
						// Requires an accessible no-arg constructor; classes lacking one are
						// logged and skipped, so that field stays null.
						fieldInstance = fieldType.newInstance();
					} catch (InstantiationException | IllegalAccessException e) {
						log.error(String.format("Error on class initialization: '%s' - %s", fieldType.getSimpleName(), e.getMessage()));
						continue;
					}
				} else {
					log.debug("Skipping array or interface: " + fieldType.getSimpleName());
					continue;
				}

				// handle the case when there are several fields in the dest object with the same type and initialize them once
				Object fieldValue = null;
				Class<?> fieldInstanceClass = fieldInstance.getClass();
				if (alreadyProcessedTypes.containsKey(fieldInstanceClass.getName())) {
					fieldValue = alreadyProcessedTypes.get(fieldInstanceClass.getName());
				} else {
					fieldValue = bindOutput(fieldMapping, fieldInstance, alreadyProcessedTypes, aliases, createWrapper, entities);
				}

				try {
					parser.parseExpression(field.getName()).setValue(dest, fieldValue);
				} catch (ParseException | EvaluationException e) {
					log.error(String.format("Error when setting value '%s' to the field '%s' - %s", fieldValue, field.getName(),
							e.getMessage()), e);
				}
				continue;
			}

			String expression = null;
			// An entry in fieldMapping overrides the annotation's expression for that field.
			if (fieldMapping != null && fieldMapping.containsKey(field)) {
				expression = fieldMapping.get(field).expression();
			} else {
				expression = bindFrom.expression();
			}

			Object value = null;
			try {
				value = parser.parseExpression(expression).getValue(context);
				log.debug(String.format("Expression: %s, Result: %s", expression, value));
			} catch (ParseException | EvaluationException | NullPointerException e) {
				log.error(String.format("Error when parsing expression: '%s' - %s", expression, e.getMessage()));

				List<String> fieldNames = getFieldNamesFromOutput(expression, aliases, entities);
				throw new ServiceBinderException(fieldNames, expression, field.getName(), e);
			}

			if (value != null) {
				try {
					parser.parseExpression(field.getName()).setValue(dest, value);
				} catch (ParseException | EvaluationException e) {
					log.error(String.format("Error when setting value '%s' to the field '%s' - %s", value, field.getName(),
							e.getMessage()), e);
					List<String> fieldNames = getFieldNamesFromOutput(expression, aliases, entities);
					throw new ServiceBinderException(fieldNames, expression, field.getName(), e);
				}
			}
		}
		// Defaults are applied last, so @ServiceField defaults fill only fields that binding left
		// null.
		setDefaultValues(dest);
		return dest;
	}

	/**
	 * Create map that is used to keep the dto objects for binding output expressions
	 *
	 * @param aliases
	 * @param entities
	 * @return
	 */
	protected Map<String, Object> createWrapper(String[] aliases, Object[] entities) {
		// Assumes aliases and entities have equal length; a duplicate alias keeps the later
		// entity.
		Map<String, Object> retVal = new HashMap<>(aliases.length * 2);
		for (int i = 0; i < aliases.length; i++) {
			retVal.put(aliases[i], entities[i]);
		}
		return retVal;
	}

	protected boolean isFieldNotPrimitive(Class<?> clazz) {
		return !(clazz.isPrimitive() || TypesUtil.isPrimitive(clazz));

	}

	/**
	 * Method used to fill the entity with default values if they weren't set manually or initialize class that has no correct
	 * value (is null)
	 *
	 * @param entity
	 */
	protected void setDefaultValues(Object entity) {
		// A fresh map per call limits cycle detection to one traversal.
		Map<String, Object> alreadyProcessedTypes = new HashMap<>();

		setDefaultValues(entity, alreadyProcessedTypes);

		alreadyProcessedTypes.clear();
	}

	protected void setDefaultValues(Object entity, Map<String, Object> alreadyProcessedTypes) {
		if (entity == null) {
			logger.info("Entity is null");
			return;
		}

		// Each object is processed once, so a second object of a type still gets its defaults; the
		// first object of each type is also kept under the type name for reuse below.
		String processedKey = entity.getClass().getTypeName() + "@" + System.identityHashCode(entity);
		if (alreadyProcessedTypes.containsKey(processedKey)) {
			logger.debug("This object has been already processed: " + processedKey);
			return;
		}
		alreadyProcessedTypes.put(processedKey, entity);
		alreadyProcessedTypes.putIfAbsent(entity.getClass().getTypeName(), entity);

		Class<?> candidate = entity.getClass();
		// For a proxy, fields are read from the original class, since proxy classes do not declare
		// the entity's fields.
		if (ProxyUtil.getOriginalClass(candidate) != entity.getClass())
			candidate = ProxyUtil.getOriginalClass(candidate);
		Field[] declaredFields = candidate.getDeclaredFields();

		if (declaredFields == null || declaredFields.length == 0) {
			return;
		}

		SpelParserConfiguration config = new SpelParserConfiguration(true, true);
		SpelExpressionParser parser = new SpelExpressionParser(config);

		for (Field field : declaredFields) {
			ServiceField serviceField = field.getAnnotation(ServiceField.class);

			Object fieldValue = null;
			try {
				fieldValue = parser.parseExpression(field.getName()).getValue(entity);
			} catch (ParseException | EvaluationException e) {// value could not be initialized since the field is null
				logger.debug(String.format("Cannot get value of the field: '%s' - %s", field.getName(), e.getMessage()));
			}

			if (serviceField == null) {// try to initialize the object
				boolean fieldNotPrimitive = isFieldNotPrimitive(field.getType());

				if (!fieldNotPrimitive) {
					continue;
				}

				if (fieldValue == null) {
					if (field.getType().isArray() || field.getType().isInterface() || Date.class.isAssignableFrom(field.getType())) {
						logger.debug("Skipping array or interface or java.util.Date: " + field.getType().getSimpleName());
						continue;
					}
					try {
						fieldValue = field.getType().newInstance();
					} catch (InstantiationException | IllegalAccessException e) {
						logger.debug(String.format("Cannot initialize class: '%s' - %s", field.getType().getSimpleName(),
								e.getMessage()));
						// if field still not initialized, so it has problems with the accessibility.
						// Skip such objects
						continue;
					}

					// When the type was already visited, the earlier instance is reused instead of
					// the new one, so shared types resolve to one object.
					if (alreadyProcessedTypes.containsKey(fieldValue.getClass().getTypeName())) {
						fieldValue = alreadyProcessedTypes.get(fieldValue.getClass().getTypeName());
					} else {
						setDefaultValues(fieldValue, alreadyProcessedTypes);
					}

					try {
						Expression expression = parser.parseExpression(field.getName());
						// Only writable properties are set, so read-only fields are skipped
						// without an exception.
						if (expression.isWritable(entity)) {
							expression.setValue(entity, fieldValue);
						}
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
				} else {
					setDefaultValues(fieldValue, alreadyProcessedTypes);
				}
				continue;
			}// for the ServiceField with defaultValue is needed to set this default value if there is no value set earlier

			String defaultValue = serviceField.defaultValue();

			// A field already holding a value keeps it; the default applies only to null.
			if (fieldValue != null) {
				continue;
			}

			try {
				// The default is passed as a String, and SpEL converts it to the field's type;
				// conversion errors are only logged.
				parser.parseExpression(field.getName()).setValue(entity, defaultValue);

				logger.debug(String.format("Default value: '%s' has been set to the field: %s", defaultValue, field.getName()));
			} catch (Exception e) {
				logger.error(String.format("Error while setting default value: '%s' to the field: %s", defaultValue, field.getName(),
						e.getMessage()), e);
			}
		}
	}

	/**
	 * Extract field names from expression getting its from the source objects
	 *
	 * @param mappingExpression
	 * @param aliases
	 * @param entities
	 * @return
	 */
	protected List<String> getFieldNamesFromOutput(String mappingExpression, String[] aliases, Object... entities) {

		// Returns an empty list on blank expression, no entities or mismatched aliases, so error
		// reporting never fails by itself.
		List<String> fieldNames = Collections.emptyList();
		if (StringUtils.isBlank(mappingExpression) || entities == null || entities.length == 0) {
			return fieldNames;
		}

		if (aliases.length != entities.length) {
			return fieldNames;
		}

		fieldNames = new ArrayList<>();

		for (int i = 0; i < entities.length; i++) {
			if (entities[i] == null) {
				continue;
			}

			// The "alias." prefix is removed so paths match the entity's own field names; for
			// example "order.total" with alias "order" becomes "total".
			fieldNames.addAll(
					getFieldNames(StringUtils.replace(mappingExpression, aliases[i] + ".", ""), entities[i].getClass(), null));
		}
		return fieldNames;
	}

	/**
	 * Get field names using matcher for the expression. This field names will be used in the error model and their corresponding
	 * values
	 *
	 * @param mappingExpression
	 * @param srcClass
	 * @return
	 */
	protected List<String> getFieldNames(String mappingExpression, Class<?> srcClass, Pattern fieldNamePatterns) {

		if (StringUtils.isBlank(mappingExpression)) {
			return Collections.emptyList();
		}

		Field[] declaredFields = srcClass.getDeclaredFields();

		if (declaredFields == null || declaredFields.length == 0) {
			return Collections.emptyList();
		}

		Set<String> matchedFieldNames = new HashSet<>();

		Matcher match = fieldNamePatterns == null ? DEFAULT_FIELD_PATTERN.matcher(mappingExpression)
				: fieldNamePatterns.matcher(mappingExpression);

		String[] quotes = new String[] { "\"", "'" };
		String matchedName;
		while (match.find()) {
			matchedName = match.group(0);
			// we don't need to add names if they aren't for srcClass field name or for its child name field name
			// For example expression field looks smt like ?+"'" '+?. quotes check will prevent adding fields from there

			if (!StringUtils.isBlank(matchedName) && !StringUtils.startsWithAny(matchedName, quotes)) {
				matchedFieldNames.add(matchedName);
				logger.debug("Detected field name: " + matchedName);
			}
		}

		Set<String> fieldNames = new HashSet<>();

		for (Field field : declaredFields) {
			if (matchedFieldNames.contains(field.getName())) {
				fieldNames.add(field.getName());
			} else {
				for (String matchedFieldName : matchedFieldNames) {
					// Undotted names that don't equal this field can't be child paths, so they are
					// not checked.
					if (!StringUtils.contains(matchedFieldName, ".")) {
						continue;
					}

					if (checkChildFields(matchedFieldName, field)) {
						fieldNames.add(field.getName());
					}
				}
			}
		}

		logger.debug("In the expression \"" + mappingExpression + "\" have been found field names: " + fieldNames.toString());

		return new ArrayList<>(fieldNames);
	}

	private boolean inputAnnotationsIsEmpty(Object input) {
		BindInputs bindInputs = input == null ? null : input.getClass().getAnnotation(BindInputs.class);
		return bindInputs == null || bindInputs.endpoints().length == 0;
	}

	/**
	 * Make a check if the field mapped to the fieldName has such field in the corresponding class
	 *
	 * @param fieldName
	 * @param field
	 * @return
	 */
	private boolean checkChildFields(String fieldName, Field field) {

		if (StringUtils.isBlank(fieldName) || field == null) {
			return false;
		}

		if (!StringUtils.equals(StringUtils.substringBefore(StringUtils.substringBefore(fieldName, "."), "["), field.getName())) {
			return false;
		}

		if (fieldName.matches(".*?\\[(.*?)\\].*?")) {
			// Index expressions such as "items[0]" become "items" so segments match field names.
			fieldName = StringUtils.removePattern(fieldName, "\\[(.*?)\\]"); // remove the brackets together with the values
			// between them
		}

		String[] childFieldNames = StringUtils.split(fieldName, ".");

		for (int i = 0; i < childFieldNames.length; i++) {

			if (i == 0) {
				continue;// first field name checked at the point of calling this method
			}

			try {
				if (field.getType().getName().equals(List.class.getName())) {
					// Get generic class from the list
					Type genericType = field.getGenericType();
					if (genericType instanceof ParameterizedType) {
						ParameterizedType paramType = (ParameterizedType) genericType;
						Type[] argTypes = paramType.getActualTypeArguments();
						if (argTypes.length > 0) {
							// Works only when the generic argument is a concrete class; a wildcard
							// or type variable throws here and ends in false.
							Class<?> classParam = (Class<?>) argTypes[0];
							field = classParam.getDeclaredField(childFieldNames[i]);
							continue;
						}
					}
				}
				// check the last field if there is not any child-field to check
				field = field.getType().getDeclaredField(childFieldNames[i]);
			} catch (Exception e) {
				logger.debug("Can't find a required field: " + e.getMessage());
				return false;
			}
		}

		return true;
	}

	protected BindOutputs getBindOutputs(Object methodClass, String methodName) {
		if (methodClass == null || StringUtils.isBlank(methodName))
			return null;

		Method method = null;

		try {
			// The first declared method with that name is used, so overloads are not told apart
			// and inherited methods are not seen.
			for (Method declMethod : methodClass.getClass().getDeclaredMethods()) {
				if (declMethod.getName().equals(methodName)) {
					method = declMethod;
					break;
				}
			}
		} catch (SecurityException e) {
			logger.error(String.format("Error when obtaining '%s' method from the class '%s': %s", methodName,
					methodClass.getClass().getSimpleName(), e.getMessage()));
			return null;
		}

		if (method != null) {
			return method.getAnnotation(BindOutputs.class);
		}

		return null;
	}

	/**
	 * Builds one targetClass instance per index i, reading element i of every list. Each
	 * expression's first segment names a list by its alias, and the rest is a field path inside
	 * that element. All lists must be non-null and the same size. Bind failures are logged and
	 * that endpoint is left unset.
	 */
	public <T> List<T> bindOutputList(Object src, String methodName, Class<T> targetClass, String[] listsAliases,
			List<?>... lists)
			throws OpenLegacyException {

		if (listsAliases.length != lists.length) {
			throw new OpenLegacyException(
					"'aliases' array must be the same length and in the same order as provided 'entities' inlineCount");
		}

		// -1 marks that no size is recorded yet. When lists is empty it stays -1, and the loop
		// below then produces nothing.
		int listsSize = -1;
		for (List<?> l : lists) {
			if (l == null) {
				throw new OpenLegacyException("Source list must not be null");
			}

			if (listsSize == -1) {
				listsSize = l.size();
			}

			if (l.size() != listsSize) {
				throw new OpenLegacyException("Source lists must all be of the same size");
			}
		}

		List<T> dests = new ArrayList<>();

		// The list checks above run even when src or methodName is missing.
		if (src == null || StringUtils.isBlank(methodName)) {
			return dests;
		}

		BindOutputs bindOutputs = getBindOutputs(src, methodName);
		if (bindOutputs == null) {
			log.debug("No binding data found for method '{}'", methodName);
			return dests;
		}

		T dest;
		DirectFieldAccessor destFieldAccessor;
		Map<String, DirectFieldAccessor> listElementAccessors;

		for (int i = 0; i < listsSize; i++) {
			try {
				dest = targetClass.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new OpenLegacyException(e);
			}

			destFieldAccessor = buildDirectFieldAccessor(dest);
			listElementAccessors = new HashMap<>();
			for (int j = 0; j < listsAliases.length; j++) {
				listElementAccessors.put(listsAliases[j], buildDirectFieldAccessor(lists[j].get(i)));
			}

			String endpoint, expression;
			for (BindFrom bindFrom : bindOutputs.endpoints()) {
				endpoint = bindFrom.endpoint();
				expression = bindFrom.expression();
				try {
					// An expression without a dot gives index -1, and substring throws; the catch
					// below logs this per endpoint.
					int topLevelSeparatorIndex = expression.indexOf(".");
					String listName = expression.substring(0, topLevelSeparatorIndex);
					DirectFieldAccessor inputFieldAccessor = listElementAccessors.get(listName);
					if (inputFieldAccessor == null) {
						throw new OpenLegacyException(MessageFormat.format("Mapping {0} uses unknown list {1}", expression, listName));
					}

					destFieldAccessor.setPropertyValue(endpoint,
							inputFieldAccessor.getPropertyValue(expression.substring(topLevelSeparatorIndex + 1)));
				} catch (Exception e) {
					log.error("Failed to bind the expression:'{}' to the endpoint:'{}'. Error message: ",
							new Object[] { expression, endpoint, e.getMessage(), e });
				}
			}
			dests.add(dest);

		}
		return dests;
	}

	private DirectFieldAccessor buildDirectFieldAccessor(Object obj) {
		DirectFieldAccessor directFieldAccessor = new DirectFieldAccessor(obj);
		// ensure for nested properties to be automatically created
		directFieldAccessor.setAutoGrowNestedPaths(true);
		return directFieldAccessor;
	}

}
