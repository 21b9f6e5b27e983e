/*
 * Fills dynamic enum field definitions from a DictionaryProvider. A caller tests a reflected field
 * with match, then calls load, which finds the field's definition under the registry's entity or
 * part entry. It hands that definition to loadFieldDefinition, which passes the annotation's
 * model, key and value fields to the provider and merges the returned values in.
 */
package org.obnelor.impl.support;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.EntityDefinition;
import org.obnelor.core.annotations.DynamicEnum;
import org.obnelor.core.definitions.DictionaryProvider;
import org.obnelor.core.definitions.DynamicEnumValue;
import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.definitions.PartEntityDefinition;
import org.obnelor.core.definitions.SimpleDynamicEnumFieldTypeDefinition;
import org.obnelor.core.exceptions.RegistryException;
import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition;
import org.springframework.stereotype.Component;

/**
 * Loading dynamic enum fields
 * 
 */
@Component
public class DynamicEnumFieldsLoader {

	/**
	 * Set through the constructor; loadFieldDefinition throws a RegistryException when it is null.
	 */
	private DictionaryProvider dictionaryProvider;

	public DynamicEnumFieldsLoader(DictionaryProvider dictionaryProvider) {
		this.dictionaryProvider = dictionaryProvider;
	}

	/**
	 * Only the DynamicEnum annotation decides the match; the registry argument is not consulted.
	 */
	public boolean match(EntitiesRegistry entitiesRegistry, Field field) {
		return (field.getAnnotation(org.obnelor.core.annotations.DynamicEnum.class) != null);
	}

	/**
	 * Entity definitions take priority: when the containing class is a registered entity, its part
	 * entry is not checked. If the class is neither, the call does nothing.
	 */
	public void load(EntitiesRegistry entitiesRegistry, Field field, Class<?> containingClass, int displayOrder) {
		// check if this is entity or part
		EntityDefinition<?> entityDefinition = entitiesRegistry.get(containingClass);
		if (entityDefinition != null) {
			FieldDefinition fieldDefinition = entityDefinition.getFieldsDefinitions().get(field.getName());
			loadFieldDefinition(fieldDefinition, field);
			return;
		}

		PartEntityDefinition<?> partEntityDefinition = entitiesRegistry.getPart(containingClass);
		if (partEntityDefinition != null) {
			// Part fields are keyed as part name, dot, field name; for example, part address and
			// field city give address.city.
			String fieldName = MessageFormat.format("{0}.{1}", partEntityDefinition.getPartName(), field.getName());
			FieldDefinition fieldDefinition = partEntityDefinition.getFieldsDefinitions().get(fieldName);
			if (fieldDefinition != null) {
				loadFieldDefinition(fieldDefinition, field);
			}
		}
	}

	/**
	 * Precondition: the field definition's type definition must be a
	 * SimpleDynamicEnumFieldTypeDefinition, or the cast fails.
	 */
	protected void loadFieldDefinition(FieldDefinition fieldDefinition, Field field) {
		SimpleDynamicEnumFieldTypeDefinition enumFieldDefinition = (SimpleDynamicEnumFieldTypeDefinition)fieldDefinition.getFieldTypeDefinition();

		DynamicEnum dynamicEnum = field.getAnnotation(DynamicEnum.class);
		if (dynamicEnum != null) {
			if (dictionaryProvider == null) {
				throw (new RegistryException("Dictionary provider is not defined in spring context"));
			}
			enumFieldDefinition.setEnumName(fieldDefinition.getName());
			Map<String, DynamicEnumValue> values = dictionaryProvider.setDynamicEnumValues(dynamicEnum.model(),
					dynamicEnum.keyField(), dynamicEnum.valueField(),
					new ScreenEnumFieldDefinition(fieldDefinition.getName(), "", "", true, new HashMap<>()));
			// A null result leaves the values unchanged; otherwise returned entries are added,
			// replacing any with equal keys.
			if (values != null) {
				enumFieldDefinition.getValues().putAll(values);
			}
		} else {
			throw (new RegistryException(String.format("Field %s is not annotated with DynamicEnum", fieldDefinition.getName())));
		}
	}
}
