/*
 * Converts an Integer to its decimal text, chosen for the instruction "integer-to-string".
 */
package org.obnelor.impl.services.ws.converter;

public class IntegerToStringValueConverter implements BinderValueConverter<Integer, String> {

	@Override
	public String convert(Object value) {
		Integer castedValue = (getFromClass()).cast(value);
		// The Object overload of valueOf is used, so a null value yields the text "null"; a value
		// that is not an Integer throws ClassCastException.
		return String.valueOf(castedValue);
	}

	@Override
	public Class<Integer> getFromClass() {
		return Integer.class;
	}

	@Override
	public boolean isMatch(String instruction) {
		return (Integer.class.getSimpleName().toLowerCase() + "-to-" + String.class.getSimpleName().toLowerCase())
				.equals(instruction);
	}

}
