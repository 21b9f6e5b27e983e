/*
 * Base for validators of one kind of field definition. A validator applies only when the
 * definition is an instance of the class a subclass names and the field's Java type fits one of
 * the supported types. It also builds the prefixed error text that EntityFieldValidator collects
 * when a value fails.
 */
package org.obnelor.impl.validator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obnelor.core.definitions.FieldDefinition;
import org.springframework.util.StringUtils;

public abstract class AbstractFieldValidator<F extends FieldDefinition> implements FieldValidator<F> {

	protected List<Class<?>> NUMBER_TYPES = Arrays.asList(Byte.class, Short.class, Integer.class, Long.class, Float.class,
			Double.class, BigInteger.class, BigDecimal.class);

	/**
	 * Eight numeric wrappers plus Boolean, String and Enum, eleven classes in all.
	 */
	protected List<Class<?>> GENERAL_TYPES = asList(NUMBER_TYPES.stream().toArray(Class[]::new),
			new Class<?>[] { Boolean.class, String.class, Enum.class });

	protected static final String FIELD_ERROR_PREFIX = "%s: field %s ";

	@Override
	public boolean canValidateValue(Class<?> javaType) {
		// A type matches if it is a listed class or a subclass of one. Any enum class matches
		// through Enum, while a primitive such as int matches none.
		return getSupportedTypes().stream().filter(type -> type.isAssignableFrom(javaType) || type == javaType).findFirst()
				.orElse(null) != null;
	}

	@Override
	public boolean canValidateFieldDefinition(FieldDefinition fieldDef) {
		return getSupportedFieldDefinition().isAssignableFrom(fieldDef.getClass());
	}

	protected abstract Class<?> getSupportedFieldDefinition();

	protected List<Class<?>> getSupportedTypes() {
		return GENERAL_TYPES;
	}

	protected static List<Class<?>> asList(final Class<?>[]... arrays) {
		List<Class<?>> list = new ArrayList<>();
		for (Class<?>[] array : arrays) {
			list.addAll(Arrays.asList(array));
		}
		return list;
	}

	protected String getErrorMessage(F fieldDefinition, String message) {
		// For a subclass named LengthCheck and a field named amount, the prefix is "LengthCheck:
		// field amount ". A non-empty invalid message on the definition replaces the text passed
		// in.
		return String.format(FIELD_ERROR_PREFIX, this.getClass().getSimpleName(), fieldDefinition.getName())
				+ (!StringUtils.isEmpty(fieldDefinition.getInvalidMessage()) ? fieldDefinition.getInvalidMessage() : message);
	}
}
