/*
 * Converts a BigDecimal to text in plain notation, chosen for the instruction
 * "bigdecimal-to-string". toPlainString avoids exponent form: new BigDecimal("1E+3") becomes
 * "1000" rather than "1E+3".
 */
package org.obnelor.impl.services.ws.converter;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigDecimalToStringValueConverter implements BinderValueConverter<BigDecimal, String> {

	private static final Logger log = LoggerFactory.getLogger(BigDecimalToStringValueConverter.class);

	@Override
	public String convert(Object value) {
		try {
			// A null value casts to null and fails on toPlainString; that NullPointerException is
			// logged and null returned, while a non-BigDecimal value throws ClassCastException to
			// the caller.
			BigDecimal castedValue = getFromClass().cast(value);
			return castedValue.toPlainString();
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public Class<BigDecimal> getFromClass() {
		return BigDecimal.class;
	}

	@Override
	public boolean isMatch(String instruction) {
		return (BigDecimal.class.getSimpleName().toLowerCase() + "-to-" + String.class.getSimpleName().toLowerCase())
				.equals(instruction);
	}

}
