package org.obnelor.impl.services.ws;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindOutputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.exceptions.OpenLegacyException;
import org.obnelor.impl.services.ws.converter.BinderValueConverter;
import org.obnelor.utils.types.TypesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.DirectFieldAccessor;

/**
 * Binds the values of service inputs and outputs to fields of target objects.
 * <p>
 * The annotations {@link BindInputs} and {@link BindOutputs} on the service methods tell this binder which fields of the
 * source objects are copied to which fields of the target objects.
 */
public class DirectServiceBinder implements ServiceBinder {

	private static final Logger log = LoggerFactory.getLogger(DirectServiceBinder.class);

	/**
	 * An expression whose first character is one of these markers is a constant. The binder writes
	 * the rest of the expression as a literal, so "=ACTIVE" writes "ACTIVE".
	 */
	public static final List<Character> CONSTANT_MARKERS = Arrays.asList('=', '#', '$', '%', '@');

	private final List<BinderValueConverter<?, ?>> converters;

	public DirectServiceBinder(final List<BinderValueConverter<?, ?>> converters) {
		this.converters = converters;
	}

	/**
	 * Copies the values from the <i>inputs</i> object to <i>dest</i>, using the binding data defined on the method annotated with
	 * {@link BindInputs}.
	 * 
	 * @param src
	 *            object (service) which contains method annotated with {@link BindInputs}.
	 * @param methodName
	 *            method name from the <i>src</i> to be used to define the binding data
	 * @param alias
	 *            alias of the destination object. Endpoints should be written as <code>alias.fieldName</code>
	 * @param dest
	 *            target object to copy properties to
	 * @param inputs
	 *            object, the properties from which should be copied to the <i>dest</i>
	 * @return the <i>dest</i> object
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T bindInputs(final Object src, final String methodName, final String alias, final T dest, final Object inputs) {
		if (inputs == null || src == null || StringUtils.isBlank(methodName)) {
			return dest;
		}
		Method method = null;
		try {
			// The method is looked up by a parameter type that inputs.getClass() can be assigned
			// to, so a method declared with a supertype or interface parameter is found too; a
			// class that is not public is searched for the exact parameter type only. A missing
			// method is logged and dest is returned unchanged.
			method = MethodUtils.getMatchingAccessibleMethod(src.getClass(), methodName, inputs.getClass());
			if (method == null) {
				method = src.getClass().getMethod(methodName, inputs.getClass());
			}
		} catch (NoSuchMethodException | SecurityException e) {
			log.error("Error when obtaining '{}' method: - {}", methodName, e.getMessage());
			return dest;
		}
		BindInputs bindInput = method.getAnnotation(BindInputs.class);
		if (bindInput == null) {
			log.error("Cannot find required annotation '{}' on the method '{}'.", BindInputs.class.getSimpleName(), methodName);
			return dest;
		}
		DirectFieldAccessor destFieldAccessor = buildDirectFieldAccessor(dest);
		DirectFieldAccessor inputFieldAccessor = buildDirectFieldAccessor(inputs);
		Arrays.stream(bindInput.endpoints()).forEach(binder -> {
			// Wildcard indexes are stripped before parsing, so "users[*].name" becomes
			// "users.name". The original annotation strings are kept for the log messages.
			String endpoint = clearExpressionFromWildcardIndexes(binder.endpoint());
			String expression = clearExpressionFromWildcardIndexes(binder.expression());
			String convertValueInstruction = binder.convertValue();

			if (StringUtils.isBlank(expression) || (expression.length() == 1 && CONSTANT_MARKERS.contains(expression.charAt(0)))) {
				log.error("Cannot apply binding to '{}' on the method '{}'. Expression is blank.", binder.endpoint(), methodName);
				return;
			}
			// Only the first character decides constant-ness. The holder expression keeps the
			// marker until substring(1) drops it.
			boolean isConstant = CONSTANT_MARKERS.contains(expression.charAt(0));
			int topLevelSeparatorIndex = endpoint.indexOf(".");

			// An endpoint with a dot names a field of an aliased destination. Bindings for any
			// other alias are skipped silently, so one annotation can serve several destinations.
			if (topLevelSeparatorIndex > -1) {
				// endpoint should start with alias followed by "." and then the property name
				// everything after the dot is the property name
				String entityAlias = endpoint.substring(0, endpoint.indexOf("."));
				if (entityAlias.equals(alias)) {
					endpoint = endpoint.substring(endpoint.indexOf(".") + 1);
				} else {
					return;
				}
				List<Holder> holders = buildHolders(dest, endpoint, inputs, expression, isConstant);
				holders.forEach(holder -> {
					// A list-element endpoint that receives a non-constant value gets the source
					// bean's properties copied into the existing element. It is not replaced.
					if (!isConstant && holder.endsLikeList()) {
						Object value = inputFieldAccessor.getPropertyValue(holder.getExpression());
						BeanUtils.copyProperties(value, destFieldAccessor.getPropertyValue(holder.getEndpoint()));
					} else if (!holder.endsLikeList()) {
						Object value = isConstant ? holder.getExpression().substring(1)
								: inputFieldAccessor.getPropertyValue(holder.getExpression());
						// Converters run in list order, and each one whose isMatch accepts the
						// instruction receives the previous converter's output. Reordering the
						// list can change the result.
						for (BinderValueConverter<?, ?> converter : converters) {
							value = converter.isMatch(convertValueInstruction) ? converter.convert(value) : value;
						}
						destFieldAccessor.setPropertyValue(holder.getEndpoint(), value);
					} else {
						log.error("Cannot apply binding to '{}' on the method '{}' with expression '{}'", binder.endpoint(),
								methodName, binder.expression());
					}
				});
			} else if (!isConstant) {
				// see if the destination object itself should be touched
				Object source = inputFieldAccessor.getPropertyValue(expression);
				BeanUtils.copyProperties(source, destFieldAccessor.getRootInstance());
			} else {
				log.error("Cannot apply binding to '{}' on the method '{}' with expression '{}'", binder.endpoint(), methodName,
						binder.expression());
				return;
			}
		});
		return dest;
	}

	@Override
	public <T> T bindOutput(final Object src, final String methodName, final Class<T> targetClass, final String[] aliases,
			final Object... entities) throws OpenLegacyException {
		try {
			// Requires a public no-argument constructor. Instantiation failures are wrapped in
			// OpenLegacyException.
			return bindOutput(src, methodName, targetClass.newInstance(), aliases, entities);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new OpenLegacyException(e);
		}
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities)
			throws OpenLegacyException {

		// This check runs before the null checks, so mismatched arrays throw even when src is
		// null. aliases[k] names entities[k].
		if (aliases.length != entities.length) {
			throw new OpenLegacyException("'aliases' array must be the same length and in the same order as provided 'entities' count");
		}
		if (src == null || StringUtils.isBlank(methodName)) {
			return dest;
		}
		BindOutputs bindOutputs = getBindOutputs(src, methodName);
		if (bindOutputs == null) {
			return dest;
		}
		DirectFieldAccessor destFieldAccessor = buildDirectFieldAccessor(dest);
		// Caches one accessor per top-level alias, so repeated bindings from the same entity reuse
		// it.
		Map<String, DirectFieldAccessor> alreadyAccessed = new HashMap<>();

		for (BindFrom bindFrom : bindOutputs.endpoints()) {
			try {
				String endpoint = clearExpressionFromWildcardIndexes(bindFrom.endpoint());
				String expression = clearExpressionFromWildcardIndexes(bindFrom.expression());
				String convertValueInstruction = bindFrom.convertValue();

				if (StringUtils.isBlank(expression) || (expression.length() == 1 && CONSTANT_MARKERS.contains(expression.charAt(0)))) {
					log.error("Cannot apply binding to '{}' on the method '{}'. Expression is blank.", bindFrom.endpoint(),
							methodName);
					continue;
				}
				// Unlike bindInputs, here the first dot-separated element of the expression names
				// the source entity. The endpoint is a plain path on dest.
				boolean isConstant = CONSTANT_MARKERS.contains(expression.charAt(0));
				int topLevelSeparatorIndex = expression.indexOf(".");
				String topLevelName;

				if (topLevelSeparatorIndex > -1) {
					// first element is the entity alias or the constant value
					topLevelName = expression.substring(0, topLevelSeparatorIndex);
				} else {
					topLevelName = expression;
				}
				DirectFieldAccessor alreadyAccessedAccessor = alreadyAccessed.get(topLevelName);
				DirectFieldAccessor inputFieldAccessor;
				if (alreadyAccessedAccessor != null) {
					inputFieldAccessor = alreadyAccessedAccessor;
				} else if (!isConstant) {
					int inputIndex = ArrayUtils.indexOf(aliases, topLevelName);
					Object entity = entities[inputIndex];
					if (entity == null) {
						log.debug("entity in index {} is null, continue", inputIndex);
						// A null entity skips only this binding. Later bindings to the same alias
						// try again, because nothing is cached for it.
						continue;
					}
					inputFieldAccessor = buildDirectFieldAccessor(entity);
					alreadyAccessed.put(topLevelName, inputFieldAccessor);
				} else {
					inputFieldAccessor = null;
				}
				// the expression names a whole entity, which is bound to the endpoint
				if (!isConstant && topLevelSeparatorIndex <= -1) {
					Object value = inputFieldAccessor == null ? null : inputFieldAccessor.getRootInstance();
					for (BinderValueConverter<?, ?> converter : converters) {
						value = converter.isMatch(convertValueInstruction) ? converter.convert(value) : value;
					}
					destFieldAccessor.setPropertyValue(endpoint, value);
					continue;
				}
				// remove first element, the entity alias; a constant is kept whole, dots and all
				expression = isConstant ? expression : expression.substring(expression.indexOf(".") + 1);
				List<Holder> holders = buildHolders(dest, endpoint, isConstant ? null : inputFieldAccessor.getRootInstance(),
						expression, isConstant);
				holders.forEach(holder -> {
					Object inputValue = isConstant ? holder.getExpression().substring(1)
							: inputFieldAccessor == null ? null : inputFieldAccessor.getPropertyValue(holder.getExpression());
					for (BinderValueConverter<?, ?> converter : converters) {
						inputValue = converter.isMatch(convertValueInstruction) ? converter.convert(inputValue) : inputValue;
					}
					if (holder.endsLikeList()) {
						Object propertyValue = destFieldAccessor.getPropertyValue(holder.getEndpoint());
						if (TypesUtil.isPrimitive(propertyValue.getClass())) {
							destFieldAccessor.setPropertyValue(holder.getEndpoint(), inputValue);
						} else if (!isConstant) {
							BeanUtils.copyProperties(inputValue, destFieldAccessor.getPropertyValue(holder.getEndpoint()));
						} else {
							log.error("Cannot apply binding to '{}' on the method '{}' with expression '{}'",
									bindFrom.endpoint(), methodName, bindFrom.expression());
						}
					} else {
						destFieldAccessor.setPropertyValue(holder.getEndpoint(), inputValue);
					}
				});
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return dest;
	}

	/**
	 * Clears input expression or endpoint from any wildcard indexes.
	 */
	private String clearExpressionFromWildcardIndexes(String expression) {
		// Removes every literal "[*]". Numeric indexes such as "[2]" are left in place.
		return RegExUtils.removePattern(expression, "\\[(\\*)\\]");
	}

	/**
	 * Builds a list of entities with actual values from expression and endpoint.
	 */
	private List<Holder> buildHolders(Object dest, String endpoint, Object input, String expression,
			boolean isConstantExpression) {
		List<Holder> holders = new ArrayList<>();
		try {
			String[] expressionItems = expression.split("\\.");

			List<Pair<String, Integer>> expressionCollections = isConstantExpression ? Collections.emptyList()
					: extractCollectionsFromObject(expressionItems, input, "");
			String[] endpointItems = endpoint.split("\\.");
			List<Pair<String, Integer>> endpointCollections = extractCollectionsFromObject(endpointItems, dest, "");

			// Depends on calculated size we should populate expression or endpoint in the first step.
			int sizeByExpression = calculateListSize(expressionCollections);
			int sizeByEndpoint = calculateListSize(endpointCollections);
			// The holder count is the larger of the two element counts. The side with more
			// elements is populated first, so each of its elements gets its own holder.
			if (sizeByExpression >= sizeByEndpoint) {
				for (int i = 0; i < sizeByExpression; i++) {
					holders.add(new Holder());
				}
				// all collections may be empty
				if (holders.isEmpty()) {
					holders.add(new Holder());
				}
				int holderIdx = 0;
				populateHolders(holders, holderIdx, expressionItems, expressionCollections, null, false, 0);
				// remove entries like currentUser.address if originalExpression was currentUser.address.city
				holders.removeIf(holder -> holder.getExpression().split("\\.").length != expressionItems.length);
				if (isConstantExpression) {
					populateHoldersForConstant(holders, endpointItems, endpointCollections);
					// Constant bindings drop holders that received no endpoint, which happens when
					// there are more holders than endpoint collection elements.
					holders.removeIf(holder -> StringUtils.isBlank(holder.getEndpoint()));
				} else {
					populateHolders(holders, holderIdx, endpointItems, expressionCollections, endpointCollections, false, 0);
				}
			} else {
				for (int i = 0; i < sizeByEndpoint; i++) {
					holders.add(new Holder());
				}
				int holderIdx = 0;

				if (isConstantExpression) {
					populateHoldersForConstant(holders, endpointItems, endpointCollections);
					holders.removeIf(holder -> StringUtils.isBlank(holder.getEndpoint()));
				} else {
					populateHolders(holders, holderIdx, endpointItems, expressionCollections, endpointCollections, false, 0);
				}
				populateHolders(holders, holderIdx, expressionItems, expressionCollections, null, false, 0);
				// remove entries like currentUser.address if originalExpression was currentUser.address.city
				holders.removeIf(holder -> holder.getExpression().split("\\.").length != expressionItems.length);
			}
			if (!isConstantExpression) {
				// Only non-constant bindings produce "[-1]" placeholders that need resolving.
				// Constant endpoints are indexed directly in populateHoldersForConstant.
				alignHolderEndpointsWithExpressions(holders, expression, endpoint);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// holders built before the failure name wrong or partial paths, so none is bound
			holders.clear();
		}
		return holders;
	}

	/**
	 * Aligns endpoints inside holders that refer to an additional list element (index == -1) with the indexes of the
	 * expressions. The '-1' in an endpoint only informs the code that an additional item of a list should be used.
	 */
	private void alignHolderEndpointsWithExpressions(List<Holder> holders, String originalExpression, String originalEndpoint) {
		List<String> originalExpr = Arrays.asList(originalExpression.split("\\."));

		for (int i = 0; i < holders.size(); i++) {
			Holder holder = holders.get(i);
			String[] holderExprItems = holder.getExpression().split("\\.");
			String[] holderEndpItems = holder.getEndpoint().split("\\.");
			StringBuilder sb = new StringBuilder();
			int dynamicItemIdx = 0;

			for (int j = 0; j < holderEndpItems.length; j++) {
				String endpoint = holderEndpItems[j];
				if (endpoint.contains("[-1]")) {
					String idxToSet = "0";
					// find first item within holder expressions from current holder expressions elements
					// skipping previously found items
					while (true) {
						final int dynamicIdx = dynamicItemIdx;
						int nearestIdxOfFinal = IntStream.range(0, holderExprItems.length)
								.filter(idx -> idx >= dynamicIdx && holderExprItems[idx].contains("[")).findFirst().orElse(-1);
						// there are no collection items in the expression, so the holder position is used as index
						if (nearestIdxOfFinal == -1) {
							if (dynamicIdx == 0 && IntStream.range(0, holderExprItems.length)
									.noneMatch(idx -> holderExprItems[idx].contains("["))) {
								idxToSet = String.valueOf(i);
							}
						} else {
							// check whether the original expression item had a fixed index
							String li = originalExpr.get(nearestIdxOfFinal);
							// Only expression items that were unindexed or "[*]" in the original
							// expression supply the index. A fixed index like "accounts[0]" is the
							// same in every holder, so the search moves past it to the next
							// bracketed item.
							if (!li.contains("[") || li.matches(".*\\[\\*]")) {
								// this will be our dynamic index
								String item = holderExprItems[nearestIdxOfFinal];
								idxToSet = item.substring(item.indexOf("[") + 1, item.indexOf("]"));
								dynamicItemIdx = ++nearestIdxOfFinal;
							} else {
								// fixed index in the original expression: skip it
								if (dynamicIdx == 0) {
									idxToSet = String.valueOf(i);
								}
								dynamicItemIdx = ++nearestIdxOfFinal;
								continue;
							}
						}
						break;
					}
					sb.append(endpoint, 0, endpoint.indexOf("[")).append("[").append(idxToSet).append("].");
				} else {
					sb.append(endpoint).append(".");
				}
			}
			// Drops the trailing "." appended after the last item.
			sb.deleteCharAt(sb.length() - 1);
			holder.setValue(false, sb.toString());
		}
	}

	/**
	 * Used when the expression is a "constant", i.e. starts with some special character (mark).
	 * 
	 * @param holders
	 *            list of entities both into source and destination objects
	 * @param mappingItems
	 *            endpoint items
	 * @param endpointCollections
	 *            collection items tied to endpoint mapping items
	 */
	private void populateHoldersForConstant(List<Holder> holders, String[] mappingItems,
			List<Pair<String, Integer>> endpointCollections) {
		// find the collections which hold the last endpoint item, e.g. contactPhones for contactPhones.phoneNumber
		List<Pair<String, Integer>> pairs = endpointCollections.stream().filter(pair -> {
			String[] itemsInPairKey = pair.getKey().split("\\.");
			return itemsInPairKey.length == (mappingItems.length - 1);
		}).collect(Collectors.toList());

		int holderIdx = 0;
		if (pairs.isEmpty()) {
			holders.forEach(e -> e.appendValue(false, StringUtils.join(mappingItems, ".")));
		} else {
			for (Pair<String, Integer> pair : pairs) {
				String fieldName = mappingItems[mappingItems.length - 1]; // original field name
				String listReference = mappingItems[mappingItems.length - 2]; // collection reference e.g. contactPhones[0]
				// Matches a bracketed index such as "[3]" or "[12]". When present, that fixed
				// index is used once instead of one holder per element.
				Pattern pattern = Pattern.compile("\\[\\d+]");
				Matcher matcher = pattern.matcher(listReference);
				if (matcher.find()) {
					holders.get(holderIdx).appendValue(false, pair.getKey()).append(matcher.group()).append(".").append(fieldName);
					holderIdx++;
				} else {
					// Without a fixed index, one holder is filled for each element of the
					// collection, indexes 0 to size-1.
					for (int i = 0; i < pair.getValue(); i++) {
						holders.get(holderIdx).appendValue(false, pair.getKey()).append("[").append(i).append("].").append(fieldName);
						holderIdx++;
					}
				}
			}
		}
	}

	/**
	 * Method populates holders 'expression' or 'endpoint' dependently on origin mapping given. Recursively checks whether the
	 * item is a list at the current level - and, if so, repeats its field value as much as there are items in the list.
	 * 
	 * @param holders
	 *            list to add the entities items to
	 * @param holderIdx
	 *            current working holder index
	 * @param mappingItems
	 *            expression/endpoint items
	 * @param expressionCollections
	 *            collection items tied to the expression mapping items
	 * @param endpointCollections
	 *            collection items tied to the endpoint mapping items, or null when populating expressions
	 */
	private int populateHolders(List<Holder> holders, int holderIdx, String[] mappingItems,
			List<Pair<String, Integer>> expressionCollections, List<Pair<String, Integer>> endpointCollections,
			boolean calledRecursively, int parentIdx) {

		boolean isForExpression = endpointCollections == null;

		int innerHolderIdx = holderIdx;
		for (int mappingItemIdx = 0; mappingItemIdx < mappingItems.length; mappingItemIdx++) {
			Holder holder = holders.get(holderIdx);
			String holderValue = isForExpression ? holder.getExpression() : holder.getEndpoint();
			String item = mappingItems[mappingItemIdx];
			// At top level, every holder receives the item. Inside a recursion, only the holder
			// for the current element does.
			if (calledRecursively) {
				holder.appendValue(isForExpression, item);
			} else {
				holders.forEach(h -> {
					h.appendValue(isForExpression, item);
				});
			}
			// endpoint item with a fixed index, e.g. 'users[0]'
			if (!isForExpression && item.matches(".*\\[\\d]")) {
				// A single item with a fixed index, such as "contactPhones[3]", is the leaf itself
				// and needs no trailing dot.
				if (mappingItems.length > 1) {// exclude case when the field name is primitive list e.g 'contactPhones[3]'
					holders.forEach(h -> {
						h.appendValue(isForExpression, ".");
					});
				}
				continue;
			}
			List<Pair<String, Integer>> listCollections = isForExpression ? expressionCollections : endpointCollections;
			// [-1] in an endpoint marks an additional list element; it is matched against the collection keys as [0]
			String holderValueForEndpoind = isForExpression ? holderValue : holderValue.replace("[-1]", "[0]");

			Optional<Pair<String, Integer>> optionalList = listCollections.stream()
					.filter(e -> e.getKey().equals(holderValue + item) || e.getKey().equals(holderValue + "[" + parentIdx + "]." + item)
							|| e.getKey().equals(holderValueForEndpoind + item)
							|| e.getKey().equals(holderValueForEndpoind + "[" + parentIdx + "]." + item))
					.findFirst();
			if (optionalList.isPresent()) {
				if (isForExpression) {
					Integer size = optionalList.get().getValue();
					if (size > 0) {
						String prevValue = holder.getExpression();
						for (int i = 0; i < size; i++) {
							// Stops expanding when the holders run out, so surplus elements on the
							// larger side are not bound.
							if (innerHolderIdx == holders.size()) {
								break;
							}
							// The first element reuses the current holder. Later elements take the
							// next holders and are reset to the prefix built so far.
							if (innerHolderIdx > holderIdx) {
								holder = holders.get(innerHolderIdx);
								holder.setValue(true, prevValue);
							}
							holder.appendValue(true, "[").append(i).append("]");
							if (mappingItemIdx != mappingItems.length - 1) {
								holder.appendValue(true, ".");
							}
							String[] copy = Arrays.copyOfRange(mappingItems, mappingItemIdx + 1, mappingItems.length);
							if (copy.length == 0) {
								innerHolderIdx++;
							} else {
								innerHolderIdx = populateHolders(holders, innerHolderIdx, copy, expressionCollections,
										endpointCollections, true, i);
							}
						}
						return innerHolderIdx;
					} else {
						// An empty source list cannot supply any element. The exception ends
						// holder building, which is caught and logged in buildHolders, and the
						// binding is skipped.
						throw new IllegalArgumentException("No data in list field [" + item + "]");
					}
				} else {
					holders.forEach(h -> {
						// An endpoint list gets the "[-1]" placeholder on every holder, to be
						// resolved by alignHolderEndpointsWithExpressions.
						h.appendValue(isForExpression, mappingItems.length == 1 ? "[-1]" : "[-1].");
					});
				}
			} else {
				// if item isn't ending item and it is not a list simply add "." and switch to next item
				if (mappingItemIdx != mappingItems.length - 1) {
					if (calledRecursively) {
						holder.appendValue(isForExpression, ".");
					} else {
						holders.forEach(h -> {
							h.appendValue(isForExpression, ".");
						});
					}
				} else {
					innerHolderIdx++;
				}
			}
		}
		return innerHolderIdx;
	}

	/**
	 * Method scan each item in mapping and detect such items which refer to the collection fields. The result is list of pairs,
	 * where key is an full path to collection field (e.g. primaryPhones.phoneNumbers) and value is a collection size. For first
	 * call of this method the initial parentFields have to be an empty string. For nested lists the parentFields are formed
	 * like: "users", "users.accounts[0]", "users.accounts[0].roles", "users.accounts[0].roles[0]"
	 * 
	 * @param mappingItems
	 *            field names
	 * @param obj
	 *            source or destination object
	 * @param parentFields
	 *            full path to the last processed collection field formed dynamically depending on iterating mapping item
	 * @return collection fields
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */
	private List<Pair<String, Integer>> extractCollectionsFromObject(String[] mappingItems, Object obj, String parentFields)
			throws NoSuchFieldException, IllegalAccessException {
		List<Pair<String, Integer>> collections = new ArrayList<>();

		for (int i = 0; i < mappingItems.length; i++) {
			String item = mappingItems[i];
			validateMappingItem(item);

			String fieldName = item.contains("[") ? item.substring(0, item.indexOf("[")) : item;
			String defaultStringSize = item.contains("[") ? item.substring(item.indexOf("[") + 1, item.indexOf("]")) : "";
			// A fixed index n means at least n+1 elements, so "users[2]" gives 3. A "[*]" index or
			// no index gives -1, meaning unknown.
			int defaultSize = !defaultStringSize.isEmpty() && !defaultStringSize.equals("*") ? Integer.parseInt(defaultStringSize) + 1
					: -1;

			// Inherited fields are found too, so an input of a subclass reads like one of its declared class.
			Field declaredField = Optional.ofNullable(FieldUtils.getField(obj.getClass(), fieldName, true))
					.orElseThrow(() -> new NoSuchFieldException(fieldName));
			if (List.class.isAssignableFrom(declaredField.getType())) {
				declaredField.setAccessible(true);
				List<?> list = (List<?>) declaredField.get(obj);
				String key = String.format("%s%s%s", parentFields, parentFields.isEmpty() ? "" : ".", fieldName);
				// A null list falls back to the size implied by the mapping index.
				collections.add(Pair.of(key, list != null ? list.size() : defaultSize));
				String[] copy = Arrays.copyOfRange(mappingItems, i + 1, mappingItems.length);
				if (list != null) {
					for (int j = 0; j < list.size(); j++) {
						key = String.format("%s%s%s[%d]", parentFields, parentFields.isEmpty() ? "" : ".", fieldName, j);
						collections.addAll(extractCollectionsFromObject(copy, list.get(j), key));
					}
				} else {
					// With no list instance, the element type is read from the field's generic
					// type. Index 0 is used when a fixed index was given, otherwise -1.
					key = String.format("%s%s%s[%d]", parentFields, parentFields.isEmpty() ? "" : ".", fieldName, defaultSize >= 0 ? 0 : -1);
					collections.addAll(extractCollectionsFromType(copy,
							(Class<?>) ((ParameterizedType) declaredField.getAnnotatedType().getType()).getActualTypeArguments()[0],
							key));
				}
				break;
			} else {
				parentFields = parentFields.isEmpty() ? (parentFields + fieldName) : (parentFields + "." + fieldName);
				// Types in java.* packages are treated as leaf values and are not descended into.
				if (!declaredField.getType().getName().startsWith("java.")) {// non-primitive fields
					declaredField.setAccessible(true);
					Object innerObj = declaredField.get(obj);
					String[] copy = Arrays.copyOfRange(mappingItems, i + 1, mappingItems.length);
					if (innerObj == null) {
						collections.addAll(extractCollectionsFromType(copy, declaredField.getType(), parentFields));
					} else {
						collections.addAll(extractCollectionsFromObject(copy, innerObj, parentFields));
					}
					break;
				}
			}
		}
		return collections;
	}

	/**
	 * Method scan each item in mapping and detect such items which refer to the collection fields. The result is list of pairs,
	 * where key is an full path to collection field (e.g. primaryPhones.phoneNumbers) and value is a collection size. This
	 * method collects list collections from the class type, when there is no value in the object.
	 * 
	 * @param mappingItems
	 *            mappingItems
	 * @param type
	 *            object class
	 * @param parentFields
	 *            full path to the last processed collection field formed dynamically depending on iterating mapping item
	 * @return collection fields
	 */
	private List<Pair<String, Integer>> extractCollectionsFromType(String[] mappingItems, Class<?> type, String parentFields)
			throws NoSuchFieldException {
		List<Pair<String, Integer>> collections = new ArrayList<>();

		for (int i = 0; i < mappingItems.length; i++) {
			String item = mappingItems[i];
			validateMappingItem(item);

			String fieldName = item.contains("[") ? item.substring(0, item.indexOf("[")) : item;
			String defaultStringSize = item.contains("[") ? item.substring(item.indexOf("[") + 1, item.indexOf("]")) : "";
			int defaultSize = !defaultStringSize.isEmpty() && !defaultStringSize.equals("*") ? Integer.parseInt(defaultStringSize) + 1
					: -1;

			Field declaredField = type.getDeclaredField(fieldName);
			if (List.class.isAssignableFrom(declaredField.getType())) {
				String key = String.format("%s%s%s", parentFields, parentFields.isEmpty() ? "" : ".", fieldName);
				collections.add(Pair.of(key, defaultSize));
				String[] copy = Arrays.copyOfRange(mappingItems, i + 1, mappingItems.length);
				key = String.format("%s%s%s[%d]", parentFields, parentFields.isEmpty() ? "" : ".", fieldName,
						defaultSize >= 0 ? 0 : -1);
				collections.addAll(extractCollectionsFromType(copy,
						(Class<?>) ((ParameterizedType) declaredField.getAnnotatedType().getType()).getActualTypeArguments()[0],
						key));
				break;
			} else if (!declaredField.getType().getName().startsWith("java.")) {// non-primitive fields
				parentFields = parentFields.isEmpty() ? (parentFields + fieldName) : (parentFields + "." + fieldName);
				String[] copy = Arrays.copyOfRange(mappingItems, i + 1, mappingItems.length);
				collections.addAll(extractCollectionsFromType(copy, declaredField.getType(), parentFields));
				break;
			}
		}
		return collections;
	}

	private void validateMappingItem(String item) {
		// Rejects items with unbalanced brackets, a "]" before "[", or no field name before "[".
		// The index may be empty, "*", or digits.
		if ((item.contains("[") && !item.contains("]"))
				|| (!item.contains("[") && item.contains("]"))
				|| item.indexOf("[") > item.indexOf("]")
				|| item.indexOf("[") == 0) {
			throw new IllegalArgumentException("Illegal mapping element, array brackets were not specified correctly.");
		}
		if (item.contains("[")) {
			String arrayIndex = item.substring(item.indexOf("[") + 1, item.indexOf("]"));
			if (!arrayIndex.trim().isEmpty() && !arrayIndex.equals("*") && !arrayIndex.matches("\\d+")) {
				throw new IllegalArgumentException("Illegal mapping element, array index must be a digit or asterisk or empty.");
			}
		}
	}

	/**
	 * Method calculates the real size of the collections: sums the absolute sizes of the innermost collections, skipping
	 * collections whose path is a prefix of an already counted one.
	 * 
	 * @param collection
	 *            the current level collections
	 * @return size of collection, 1 when there are no collections
	 */
	private int calculateListSize(List<Pair<String, Integer>> collection) {
		// No collections means a single plain value, which needs one holder.
		if (collection.isEmpty()) {
			return 1;
		}

		List<Pair<String, Integer>> reversed = new ArrayList<>(collection);
		Collections.reverse(reversed);

		List<String> included = new ArrayList<>();
		included.add(reversed.get(0).getKey());

		int count = Math.abs(reversed.get(0).getValue());
		for (Pair<String, Integer> pair : reversed) {
			if (included.stream().noneMatch(path -> path.startsWith(pair.getKey()))) {
				count += Math.abs(pair.getValue());
				included.add(pair.getKey());
			}
		}
		return count;
	}

	private BindOutputs getBindOutputs(Object src, String methodName) {
		BindOutputs bindOutputs = null;
		// Only methods declared on src's own class are searched. The first one with a matching
		// name wins, regardless of overloads.
		for (Method declaredMethod : src.getClass().getDeclaredMethods()) {
			if (declaredMethod.getName().equals(methodName)) {
				bindOutputs = declaredMethod.getAnnotation(BindOutputs.class);
				break;
			}
		}
		return bindOutputs;
	}

	@Override
	public <T> List<T> bindOutputList(Object src, String methodName, Class<T> listItemClass, String[] listsAliases,
			List<?>... lists) throws OpenLegacyException {

		// All lists must be non-null and the same size. Element i of every list is bound into the
		// i-th new destination.
		if (listsAliases.length != lists.length) {
			throw new OpenLegacyException("'aliases' array must be the same length and in the same order as provided 'entities' inlineCount");
		}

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

		if (src == null || StringUtils.isBlank(methodName)) {
			return dests;
		}
		BindOutputs bindOutputs = getBindOutputs(src, methodName);
		if (bindOutputs == null) {
			log.debug("No binding data found for method '{}'", methodName);
			return dests;
		}

		// Every list is non-empty here; with no lists, listsSize stays -1 and nothing is created.
		for (int i = 0; i < listsSize; i++) {
			T dest;
			try {
				dest = listItemClass.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new OpenLegacyException(e);
			}
			DirectFieldAccessor destFieldAccessor = buildDirectFieldAccessor(dest);

			Map<String, DirectFieldAccessor> listElementAccessors = new HashMap<>();
			for (int j = 0; j < listsAliases.length; j++) {
				listElementAccessors.put(listsAliases[j], buildDirectFieldAccessor(lists[j].get(i)));
			}

			for (BindFrom bindFrom : bindOutputs.endpoints()) {
				// Unlike bindOutput, wildcard indexes are not stripped, constant markers have no
				// special meaning, and no converters are applied.
				String endpoint = bindFrom.endpoint();
				String expression = bindFrom.expression();

				try {
					int topLevelSeparatorIndex = expression.indexOf(".");
					// An expression without a dot makes substring throw. That binding is logged
					// and skipped.
					String listName = expression.substring(0, topLevelSeparatorIndex);
					DirectFieldAccessor inputFieldAccessor = listElementAccessors.get(listName);

					if (inputFieldAccessor == null) {
						throw new OpenLegacyException(MessageFormat.format("Mapping {0} uses unknown list {1}", expression, listName));
					}

					destFieldAccessor.setPropertyValue(endpoint,
							inputFieldAccessor.getPropertyValue(expression.substring(topLevelSeparatorIndex + 1)));

				} catch (Exception e) {
					log.error("Failed to bind the expression:'{}' to the endpoint:'{}'. Error message: {}", expression, endpoint,
							e.getMessage(), e);
				}
			}
			dests.add(dest);
		}
		return dests;
	}

	private DirectFieldAccessor buildDirectFieldAccessor(Object obj) {
		DirectFieldAccessor directFieldAccessor = new DirectFieldAccessor(obj);
		// Auto-growing creates null intermediate objects and list elements along a path when
		// setting, and avoids a null-path failure when reading.
		directFieldAccessor.setAutoGrowNestedPaths(true);
		return directFieldAccessor;
	}

	/**
	 * Builds a pair of concrete paths, one on the source and one on the destination, while holders
	 * are populated.
	 */
	private static class Holder {

		final StringBuilder endpoint = new StringBuilder();
		final StringBuilder expression = new StringBuilder();

		String getEndpoint() {
			return endpoint.toString();
		}

		String getExpression() {
			return expression.toString();
		}

		/**
		 * Returns the builder so callers can chain further appends onto the same path.
		 */
		StringBuilder appendValue(boolean isExpression, String value) {
			return isExpression ? expression.append(value) : endpoint.append(value);
		}

		void setValue(boolean isExpression, String value) {
			if (isExpression) {
				expression.delete(0, expression.length());
				expression.append(value);
			} else {
				endpoint.delete(0, endpoint.length());
				endpoint.append(value);
			}
		}

		/**
		 * Says whether the endpoint of this holder ends with list e.g. "posts[0]"
		 */
		boolean endsLikeList() {
			// Checks only the last dot-separated endpoint item, so "posts[0]" counts as a list
			// element but "posts[0].title" does not.
			String[] items = getEndpoint().split("\\.");
			String last = items[items.length - 1];
			return last.contains("[");
		}
	}
}
