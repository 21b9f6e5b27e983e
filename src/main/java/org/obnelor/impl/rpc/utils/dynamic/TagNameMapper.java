/*
 * Caches, per service output class, how external tag names map to original field names and to
 * internal paths. getOriginalNameByExternal strips a trailing bracketed index from the name and
 * checks the original-name cache. On a miss it searches the output class's field mappings for the
 * full external name, then stores the original name, and the path PathsCollector builds from it,
 * under the brace-free key in both caches. The other getters only read these caches, so they
 * return null for a class until that method has filled it.
 */
package org.obnelor.impl.rpc.utils.dynamic;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;

public class TagNameMapper {

	/**
	 * Output class to a map of brace-free external name to original name;
	 * getAllMappingsByOutputClass hands out the inner map itself.
	 */
	private final ConcurrentHashMap<Class<?>, ConcurrentHashMap<String, String>> EXTERNAL_TO_ORIGINAL = new ConcurrentHashMap<>();
	/**
	 * Output class to a map of brace-free external name to the internal path built from the
	 * original name.
	 */
	private final ConcurrentHashMap<Class<?>, ConcurrentHashMap<String, String>> EXTERNAL_TO_INTERNAL_MAPPINGS = new ConcurrentHashMap<>();
	private final transient PathsCollector pathsCollector;
	private final transient DynamicServiceBindersUtil dynamicServiceBindersUtil;

	public String getEntityMappingByExternal(String externalName, Class<?> serviceOutClass) {
		ConcurrentHashMap<String, String> map;
		if ((map = EXTERNAL_TO_INTERNAL_MAPPINGS.get(serviceOutClass)) != null) {
			return map.get(externalName);
		}
		return null;
	}

	public String getOriginalNameByExternal(final String externalName, final Class<?> serviceOutClass,
			final RpcEntityDefinition entity) {
		String originalName = null;
		// Only the entity class is set; these arguments are used only when a new internal path is
		// built.
		final BindArgs args = BindArgs.builder().entityClass(entity.getEntityClass()).build();
		final SplittedExternal splittedExternal = SplittedExternal.build(externalName);
		final String externalWithoutBraces = splittedExternal.getValueWithoutBraces();

		if (doesOriginalNameMappingRegisteredFor(externalWithoutBraces, serviceOutClass)) {
			String cobolName = EXTERNAL_TO_ORIGINAL.get(serviceOutClass).get(externalWithoutBraces);// as is OR with removed braces
			// On a cache hit the split-off index is appended with square brackets turned into
			// round ones, so cached NAME with suffix [2] gives NAME(2).
			if (splittedExternal.isSplitted()) {
				cobolName = cobolName.concat(splittedExternal.getSplittedString()).replace("[", "(").replace("]", ")");
			}
			return cobolName;
		}

		final Set<DynamicServiceBindersUtil.FieldMapping> collectBindFromBinding = dynamicServiceBindersUtil
				.collectBindingsToSet(serviceOutClass);
		Iterator<DynamicServiceBindersUtil.FieldMapping> iterator = collectBindFromBinding.iterator();

		while (iterator.hasNext()) {
			DynamicServiceBindersUtil.FieldMapping next = iterator.next();
			// The match uses the full external name with its braces, while the caches below are
			// keyed by the brace-free form.
			if (next.getPathInOutputClass().equals(externalName)) {
				originalName = next.getFieldMapping().getValue().endpoint();
				break;
			}
		}

		// A name missing from both the cache and the field mappings is an error rather than a null
		// result.
		if (originalName == null) {
			throw new OpenLegacyRuntimeException(MessageFormat.format("No mapping found for *{0}*", externalName));
		} else {
			// Existing entries are never overwritten, and the put puts back the same inner map
			// object.
			if (EXTERNAL_TO_ORIGINAL.containsKey(serviceOutClass)) {
				ConcurrentHashMap<String, String> map = EXTERNAL_TO_ORIGINAL.get(serviceOutClass);
				if (!map.containsKey(externalWithoutBraces)) {
					map.put(externalWithoutBraces, originalName);
					EXTERNAL_TO_ORIGINAL.put(serviceOutClass, map);
				}
			} else {
				// A map another thread has just put for this class is kept, so its entries are not lost.
				EXTERNAL_TO_ORIGINAL.putIfAbsent(serviceOutClass, new ConcurrentHashMap<>());
				ConcurrentHashMap<String, String> concurrentHashMap = EXTERNAL_TO_ORIGINAL.get(serviceOutClass);
				concurrentHashMap.put(externalWithoutBraces, originalName);
				EXTERNAL_TO_ORIGINAL.put(serviceOutClass, concurrentHashMap);
			}

			if (EXTERNAL_TO_INTERNAL_MAPPINGS.containsKey(serviceOutClass)) {
				ConcurrentHashMap<String, String> map = EXTERNAL_TO_INTERNAL_MAPPINGS.get(serviceOutClass);
				if (!map.containsKey(externalWithoutBraces)) {
					// The path is built only when this class's map lacks the key.
					map.put(externalWithoutBraces, pathsCollector.constructPathByOriginalName(entity, originalName, args));
					EXTERNAL_TO_INTERNAL_MAPPINGS.put(serviceOutClass, map);
				}
			} else {
				EXTERNAL_TO_INTERNAL_MAPPINGS.putIfAbsent(serviceOutClass, new ConcurrentHashMap<>());
				ConcurrentHashMap<String, String> concurrentHashMap = EXTERNAL_TO_INTERNAL_MAPPINGS.get(serviceOutClass);
				concurrentHashMap.put(externalWithoutBraces,
						pathsCollector.constructPathByOriginalName(entity, originalName, args));
				EXTERNAL_TO_INTERNAL_MAPPINGS.put(serviceOutClass, concurrentHashMap);
			}
		}
		return originalName;
	}

	private boolean doesOriginalNameMappingRegisteredFor(final String endpoint, final Class<?> serviceOutClass) {
		ConcurrentHashMap<String, String> map;
		if ((map = EXTERNAL_TO_ORIGINAL.get(serviceOutClass)) != null) {
			return map.get(endpoint) != null;
		} else {
			return false;
		}
	}

	/**
	 * Returns the external key of the first entry whose original name equals mapping ignoring
	 * case, or null when nothing matches or the class has no cache.
	 */
	public String getOriginalNameByMapping(final Class<?> serviceOutClass, String mapping) {
		ConcurrentHashMap<String, String> map = EXTERNAL_TO_ORIGINAL.get(serviceOutClass);
		String key = null;
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry.getValue().equalsIgnoreCase(mapping)) {
					key = entry.getKey();
					break;
				}
			}
		}
		return key;
	}

	public ConcurrentHashMap<String, String> getAllMappingsByOutputClass(Class<?> serviceOutClass) {
		return EXTERNAL_TO_ORIGINAL.get(serviceOutClass);
	}

	public TagNameMapper(PathsCollector pathsCollector, DynamicServiceBindersUtil dynamicServiceBindersUtil) {
		this.pathsCollector = pathsCollector;
		this.dynamicServiceBindersUtil = dynamicServiceBindersUtil;
	}

	public static class SplittedExternal {

		String valueWithoutBraces;
		String splittedString;

		private SplittedExternal(String valueWithoutBraces, String splittedWithBraces) {
			this.valueWithoutBraces = valueWithoutBraces;
			this.splittedString = splittedWithBraces;
		}

		public boolean isSplitted() {
			return splittedString != null;
		}

		public String getSplittedString() {
			return splittedString;
		}

		public String getValueWithoutBraces() {
			return valueWithoutBraces;
		}

		public static SplittedExternal build(final String tagName) {

			boolean foundOpeningBrace = false;
			int closingBraceLocation = 0;

			// Scans from the end down to index 1, so a bracket at index 0 is never seen. A ']'
			// records the position after it, and the first '[' met then decides the split, so only
			// the last bracket pair is taken: items[3] gives items and [3], a[1][2] gives a[1] and
			// [2]. When the name does not end in ']', the pair is cut out of the middle: a[1]b
			// gives base ab and suffix [1]. A '[' met before any ']' throws.
			for (int i = tagName.length() - 1; i > 0; i--) {
				if (tagName.charAt(i) == ']') {
					foundOpeningBrace = true;
					closingBraceLocation = i + 1;
				} else if (tagName.charAt(i) == '[') {
					if (foundOpeningBrace) {
						// if string ends with closing brace
						if (tagName.charAt(tagName.length() - 1) == ']') {
							return new SplittedExternal(tagName.substring(0, i), tagName.substring(i));
						}
						return new SplittedExternal(tagName.substring(0, i).concat(tagName.substring(closingBraceLocation)),
								tagName.substring(i, closingBraceLocation));
					} else {
						throw new OpenLegacyRuntimeException(
								MessageFormat.format("Char: *]* was not found in string *{0}*", tagName));
					}
				}
			}

			// With no '[' found after index 0 the whole name is the base and isSplitted is false.
			return new SplittedExternal(tagName, null);
		}
	}
}
