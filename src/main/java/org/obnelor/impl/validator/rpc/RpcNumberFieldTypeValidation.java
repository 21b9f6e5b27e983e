package org.obnelor.impl.validator.rpc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.definitions.FieldTypeDefinition;
import org.obnelor.core.definitions.SimpleNumericFieldTypeDefinition;
import org.obnelor.core.rpc.definitions.RpcListFieldTypeDefinition;
import org.obnelor.core.rpc.definitions.SimpleRpcFieldDefinition;
import org.obnelor.impl.properties.OLRpcFieldValidationProperties;
import org.obnelor.impl.validator.Factor;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.impl.validator.RpcFieldTypeValidation;
import org.obnelor.impl.validator.RpcFieldValidationException;
import org.obnelor.impl.validator.RpcValidationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Checks that a numeric value lies within the field's optional minimum and maximum, allowing an
 * EPSILON tolerance.
 */
public class RpcNumberFieldTypeValidation implements RpcFieldTypeValidation {

	private static final Logger log = LoggerFactory.getLogger(RpcNumberFieldTypeValidation.class);

	/**
	 * Tolerance applied to the value before comparing with bounds, so a value just past a bound
	 * through rounding still passes.
	 */
	private static final double EPSILON = 0.00001;

	private List<Class<?>> floatingPointNumericTypes;

	private List<Class<?>> integerNumericTypes;

	@Override
	public RpcValidationType getType() {
		return RpcValidationType.NUMERIC;
	}

	@Override
	public boolean validate(FieldDefinition fieldDefinition, Object value) throws FieldValidationException {

		// Check for null and empty value
		if (StringUtils.isEmpty(value))
			return true;

		// Out-of-range values throw instead of returning false, so validate returns true whenever
		// it returns.
		if (isValueInRange(fieldDefinition, value)) {

			return true;
		}

		return true;
	}

	/**
	 * Validates value within a given range specified by range definition
	 * 
	 * @param fieldDefinition
	 * @param value
	 * @return true if value is within the range, otherwise an exception is thrown.
	 */
	private boolean isValueInRange(FieldDefinition fieldDefinition, Object value) { // NOSONAR

		// get range definition.
		SimpleRpcFieldDefinition rpcFieldDefinition = (SimpleRpcFieldDefinition)fieldDefinition;
		FieldTypeDefinition fieldTypeDefinition = fieldDefinition.getFieldTypeDefinition();
		SimpleNumericFieldTypeDefinition numericTypeDefinition = null;
		Class<?> classType = null;
		try {
			// For list fields the item definition carries the range; the field's own Java type is
			// the fallback when no item type is set.
			if (fieldTypeDefinition instanceof RpcListFieldTypeDefinition) {
				RpcListFieldTypeDefinition fdef = (RpcListFieldTypeDefinition)fieldTypeDefinition;
				numericTypeDefinition = (SimpleNumericFieldTypeDefinition)fdef.getItemTypeDefinition();
				classType = fdef.getItemJavaType();
				if (classType == null) {
					classType = fieldDefinition.getJavaType();
				}
			} else {
				numericTypeDefinition = (SimpleNumericFieldTypeDefinition)fieldTypeDefinition;
				classType = fieldDefinition.getJavaType();

			}

		} catch (Exception e) {

			// A definition that is not numeric fails the cast here and becomes a validation error.
			throw new RpcFieldValidationException("Cannot validate numeric field",e);
		}
		if (numericTypeDefinition == null || classType == null || !Number.class.isAssignableFrom(classType)) {
			throw new RpcFieldValidationException("Cannot validate numeric field - not a number");

		}

		// The value is shifted up by EPSILON before comparing with the minimum and down by EPSILON
		// before comparing with the maximum, so both checks lean toward acceptance. Example: with
		// a minimum of 5.0, a value of 4.999995 becomes 5.000005 and passes.
		Comparable numericValuePlusEpsilon = getComparable(classType, value.toString(), Factor.POSITIVE.getFactorValue());

		Comparable numericValueMinusEpsilon = getComparable(classType, value.toString(), Factor.NEGATIVE.getFactorValue());
		// if minimum value and maximum value
		if (numericTypeDefinition.getMinimumValue() != null && numericTypeDefinition.getMaximumValue() != null) {// if both range defined

			// Bounds use a factor of zero so only the value side is shifted.
			Comparable minValue = getComparable(classType, numericTypeDefinition.getMinimumValue().toString(),
					Factor.ZERO.getFactorValue());
			Comparable maxValue = getComparable(classType, numericTypeDefinition.getMaximumValue().toString(),
					Factor.ZERO.getFactorValue());

			if (numericValuePlusEpsilon.compareTo(minValue) < 0 || numericValueMinusEpsilon.compareTo(maxValue) > 0) {
				throw new RpcFieldValidationException(MessageFormat.format(
						"field {0} with value {1} is not in range between minValue {2} and maxValue {3}", rpcFieldDefinition.getName(),
						value, numericTypeDefinition.getMinimumValue(), numericTypeDefinition.getMaximumValue()), rpcFieldDefinition.getName(),rpcFieldDefinition.getOriginalName());
			}

		}
		// at most one bound defined
		else {
			// only minimum value
			if (numericTypeDefinition.getMinimumValue() != null) {
				// With only one bound set, only that side is checked; with neither set, no range
				// check is made.
				Comparable minValue = getComparable(classType, numericTypeDefinition.getMinimumValue().toString(), Factor.ZERO.getFactorValue());

				if (numericValuePlusEpsilon.compareTo(minValue) < 0) {
					throw new RpcFieldValidationException(MessageFormat.format("field {0} cannot be less than minValue {1}",
							rpcFieldDefinition.getName(), numericTypeDefinition.getMinimumValue()),rpcFieldDefinition.getName(),rpcFieldDefinition.getOriginalName());
				}
			}
			// only maximum value
			if (numericTypeDefinition.getMaximumValue() != null) {
				Comparable maxValue = getComparable(classType, numericTypeDefinition.getMaximumValue().toString(), Factor.ZERO.getFactorValue());
				if (numericValueMinusEpsilon.compareTo(maxValue) > 0) {
					throw new RpcFieldValidationException(MessageFormat.format("field {0} cannot be higher than maxValue {1}",
							rpcFieldDefinition.getName(), numericTypeDefinition.getMaximumValue()),rpcFieldDefinition.getName(),rpcFieldDefinition.getOriginalName());
				}
			}
		}

		return true;
	}

	/**
	 * The type lists are only filled here, so getComparable needs this call first; without it the
	 * lists are null and getComparable fails.
	 */
	@PostConstruct
	public void init() {
		floatingPointNumericTypes = Arrays.asList(Float.class, Double.class, BigDecimal.class);
		integerNumericTypes = Arrays.asList(Byte.class, Long.class, Integer.class, Short.class, BigInteger.class);
	}

	/**
	 * Returns null for a null value. Floating and integer types are built from the shifted text,
	 * and other Number types become an unshifted BigDecimal.
	 */
	public Comparable getComparable(Class<?> classType, String value, int factor) {
		if (value == null)
			return null;

		// a "0.0" value is used as is, otherwise it is shifted by factor * EPSILON
		String rangedValue = value.equals("0.0") ? value : Double.valueOf(Double
				.sum(factor * EPSILON, Double.valueOf(value).doubleValue())).toString();

		// check if type is float or double or Bigdecimal . then compare according to it
		if (floatingPointNumericTypes.contains(classType)) {

			return getCompareType(classType, rangedValue, value);

		}
		// check for integer type and expecting integer value so convert it also
		else if (integerNumericTypes.contains(classType)) {
			// The unshifted fallback for integer types is truncated. Example: "7.9" becomes "7".
			return getCompareType(classType, rangedValue, getIntegerValue(value));
		}

		//other descendants types
		return new BigDecimal(value);
	}

	/**
	 * Create comparable object. Use default classType.valueOf method or constructor method to create object. Otherwise
	 * use BigDecimal as type of comparable if type instantiation is not successful .
	 * 
	 * @param classType
	 * @param rangedValue
	 * @param value if rangedValue is not valid string for classType then value is used for BigDecimal instantiating
	 * @return the comparable value
	 */
	private Comparable getCompareType(Class<?> classType, String rangedValue, String value) {
		try {
			// For integer types the shifted text such as "5.00001" is not a valid integer, so
			// valueOf and the constructor both fail and the truncated BigDecimal fallback is what
			// gets compared.
			return (Comparable)classType.getMethod("valueOf", String.class).invoke(classType, rangedValue);
		} catch (Exception e) {

			try {
				return (Comparable)classType.getConstructor(String.class).newInstance(rangedValue);
			} catch (Exception e1) {

				log.debug("could not create comparable for {}  with value {} , thus using default BigDecimal type as Comparable",
						classType.getName(), rangedValue);
				// The result may be a BigDecimal while the other operand is the declared type, and
				// compareTo then fails if the two types differ.
				return new BigDecimal(value);
			}

		}
	}

	public String getIntegerValue(String value) {

		// Truncates toward zero, exactly and at any size, so Long and BigInteger values keep their range.
		return new BigDecimal(value).toBigInteger().toString();
	}

	@Override
	public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
		return projectRpcFieldValidationProperties.getIsActiveNumericValidations();
	}

}
