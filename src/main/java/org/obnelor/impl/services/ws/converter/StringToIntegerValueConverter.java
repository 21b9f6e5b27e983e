package org.obnelor.impl.services.ws.converter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringToIntegerValueConverter implements BinderValueConverter<String, Integer> {

	private static final Logger log = LoggerFactory.getLogger(StringToIntegerValueConverter.class);

	@Override
	public Integer convert(Object value) {
		// parseInt throws NumberFormatException for null, for text like "12x" and for values
		// outside int range such as "3000000000"; all of these are logged and give null, while a
		// non-String value throws ClassCastException.
		try {
			String casted = getFromClass().cast(value);
			return Integer.parseInt(casted);
		} catch (NumberFormatException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public Class<String> getFromClass() {
		return String.class;
	}

	/**
	 * Selected when the instruction is exactly "string-to-integer", built from the lowercase
	 * simple class names.
	 */
	@Override
	public boolean isMatch(String instruction) {
		return (String.class.getSimpleName().toLowerCase() + "-to-" + Integer.class.getSimpleName().toLowerCase())
				.equals(instruction);
	}

}
