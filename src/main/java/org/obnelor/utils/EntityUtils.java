package org.obnelor.utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.obnelor.core.EntityDefinition;
import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;
import org.obnelor.core.rpc.definitions.RpcPartEntityDefinition;

/**
 * Reads the fields of entity definitions.
 */
public class EntityUtils {

	/**
	 * The names of the entity's key fields, in field order.
	 */
	public static List<String> getKeyFieldsName(RpcEntityDefinition entityDefinition) {
		// Keeps the order of the definitions map values.
		return entityDefinition.getFieldsDefinitions().values().stream().filter(FieldDefinition::isKey)
				.map(FieldDefinition::getName).collect(Collectors.toList());
	}

	/**
	 * The entity's fields and, for an RPC entity, the fields of its parts and inner parts, keyed as the
	 * definitions key them.
	 */
	@SuppressWarnings("unchecked")
	public static <F extends FieldDefinition> Map<String, F> getAllFieldsDefinitions(EntityDefinition<?> entityDefinition) {
		// Copied so that adding part fields never changes the entity's own map. LinkedHashMap
		// keeps the field order.
		Map<String, F> fields = new LinkedHashMap<>((Map<String, F>) entityDefinition.getFieldsDefinitions());
		if (entityDefinition instanceof RpcEntityDefinition) {
			((RpcEntityDefinition) entityDefinition).getPartsDefinitions().values().forEach(part -> addPartFields(part, fields));
		}
		return fields;
	}

	@SuppressWarnings("unchecked")
	private static <F extends FieldDefinition> void addPartFields(RpcPartEntityDefinition part, Map<String, F> fields) {
		// A part field with the same key as an earlier field replaces it. Entity fields come
		// first, then each part followed by its inner parts.
		fields.putAll((Map<String, F>) part.getFieldsDefinitions());
		part.getInnerPartsDefinitions().values().forEach(innerPart -> addPartFields(innerPart, fields));
	}
}
