/*
 * Checks that a numeric RPC field value lies within the field definition's optional min and max
 * bounds. validate accepts null, rejects any value that is not a Number, then isValueInRange
 * converts the value and each bound with getComparable so mixed numeric types compare exactly. A
 * violation is reported by throwing, so validate returns true whenever it returns at all. isActive
 * ties the check to the project's numeric-validation flag.
 */
package org.obnelor.impl.rpc.validator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.text.MessageFormat;

import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.core.model.field.RpcNumberFieldDefinition;
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcNumberFieldTypeValidation implements RpcFieldValidation.RpcFieldTypeValidation {

	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(RpcNumberFieldTypeValidation.class);

	@Override
	public RpcValidationType getType() {
		return RpcValidationType.NUMERIC;
	}

	@Override
	public boolean validate(FieldDefinition fieldDefinition, Object value) throws FieldValidationException {
        if (value == null){
            return true;
        }
        // A non-numeric value throws rather than returning false.
        if (!(value instanceof Number)) {
			throw new RpcFieldValidationException("Cannot validate numeric field - not a number");
		}

		// The cast requires an RpcNumberFieldDefinition; any other definition type throws
		// ClassCastException.
		this.isValueInRange((RpcNumberFieldDefinition)fieldDefinition, value);
		return true;
	}

	private void isValueInRange(RpcNumberFieldDefinition fieldDefinition, Object value){
        if(value == null){
            return;
        }

        // Converting both sides to BigDecimal lets an Integer value meet a Long bound. compareTo
        // ignores scale, so 5 and 5.00 are equal. Example: value 3 with min 5 gives -1, so the
        // check below throws.
        BigDecimal val = this.getComparable(value);

        if(fieldDefinition.getMin() != null){
            BigDecimal minValue = this.getComparable(fieldDefinition.getMin());

            if(val.compareTo(minValue) < 0){
                throw new RpcFieldValidationException(
                            MessageFormat.format(
                                    "field {0} cannot be less than minValue {1}",
                                    fieldDefinition.getName(),
                                    fieldDefinition.getMin()),
                            fieldDefinition.getName(),
                            fieldDefinition.getOriginalName());
            }
        }

        if(fieldDefinition.getMax() != null){
            BigDecimal maxValue = this.getComparable(fieldDefinition.getMax());

            if(val.compareTo(maxValue) > 0){
                throw new RpcFieldValidationException(
                        MessageFormat.format(
                                "field {0} cannot be higher than maxValue {1}",
                                fieldDefinition.getName(),
                                fieldDefinition.getMax()),
                        fieldDefinition.getName(),
                        fieldDefinition.getOriginalName());
            }
        }
    }

    private BigDecimal getComparable(Object value){
        if(value instanceof Byte) {
            // UNLIMITED precision means no rounding. Byte, Short and Integer unbox to int for the
            // int constructor.
            return new BigDecimal((Byte)value, MathContext.UNLIMITED);
        }

        if(value instanceof Short) {
            return new BigDecimal((Short)value, MathContext.UNLIMITED);
        }

        if(value instanceof Integer) {
            return new BigDecimal((Integer)value, MathContext.UNLIMITED);
        }

        if(value instanceof Long) {
            return new BigDecimal((Long)value, MathContext.UNLIMITED);
        }

        if(value instanceof Float) {
            // A Float widens to double, so the exact binary value is compared. Example: Double 0.1
            // is slightly greater than BigDecimal 0.1.
            return new BigDecimal((Float)value, MathContext.UNLIMITED);
        }

        if(value instanceof Double) {
            return new BigDecimal((Double)value, MathContext.UNLIMITED);
        }

        if(value instanceof BigInteger) {
            return new BigDecimal((BigInteger)value, MathContext.UNLIMITED);
        }

        if(value instanceof BigDecimal) {
            // Returned as is, keeping its own scale.
            return (BigDecimal)value;
        }

        // A Number of another type, such as AtomicInteger, passes the check in validate but throws
        // here as a FieldValidationException.
        throw new FieldValidationException("Invalid value type");
    }

	@Override
	public boolean isActive(OLRpcFieldValidationProperties.ProjectRpcFieldValidationProperties projectRpcFieldValidationProperties) {
		return projectRpcFieldValidationProperties.getIsActiveNumericValidations();
	}

}
