/*
 * Parses text into a BigDecimal, chosen for the instruction "string-to-bigdecimal". A null value
 * reaches the BigDecimal constructor and fails there; that NullPointerException is logged and null
 * returned. Text such as "abc" throws NumberFormatException, which is not caught here, and a
 * non-String value throws ClassCastException.
 */
package org.obnelor.impl.services.ws.converter;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringToBigDecimalValueConverter implements BinderValueConverter<String, BigDecimal> {

	private static final Logger log = LoggerFactory.getLogger(StringToBigDecimalValueConverter.class);

	@Override
	public BigDecimal convert(Object value) {
		try {
			String castedValue = getFromClass().cast(value);
			return new BigDecimal(castedValue);
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public Class<String> getFromClass() {
		return String.class;
	}

	@Override
	public boolean isMatch(String instruction) {
		return (String.class.getSimpleName().toLowerCase() + "-to-" + BigDecimal.class.getSimpleName().toLowerCase())
				.equals(instruction);
	}

}
