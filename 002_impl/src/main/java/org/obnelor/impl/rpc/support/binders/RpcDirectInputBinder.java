package org.obnelor.impl.rpc.support.binders;

import java.text.MessageFormat;
import java.util.function.Function;

import org.obnelor.core.annotations.rpc.ActionStage;
import org.obnelor.core.definitions.EnumGetValue;
import org.obnelor.core.exceptions.OpenLegacyProviderException;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;
import org.obnelor.core.utils.StringUtil;
import org.obnelor.impl.rpc.support.binders.converters.ConvertFunctionsHolder;
import org.obnelor.impl.validator.FieldValidationException;
import org.obnelor.impl.validator.RpcFieldValidation;
import org.obnelor.impl.validator.RpcFieldValidationException;
import org.obnelor.utils.DirectionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcDirectInputBinder<T> implements RpcDirectBinder<T> {

	private final static Logger log = LoggerFactory.getLogger(RpcDirectInputBinder.class);
	private final RpcBindCallback<T> rpcBindCallback;
	private final RpcFieldValidation rpcFieldValidation;
	private final ConvertFunctionsHolder functionsHolder;

	public RpcDirectInputBinder(RpcBindCallback<T> rpcBindCallback, RpcFieldValidation rpcFieldValidation,
			ConvertFunctionsHolder functionsHolder) {
		this.rpcBindCallback = rpcBindCallback;
		this.rpcFieldValidation = rpcFieldValidation;
		this.functionsHolder = functionsHolder;
	}

	@Override
	public void bindField(RpcBindArgs args, T dataStream) {
		// Dynamic definitions are applied before reading the definition; a null result clears the
		// entity property and skips the field.
		RpcDynamicFieldUtil.updateField(args, ActionStage.PRE_ACTION);
		RpcFieldDefinition fieldDefinition = args.getFieldDefinition();
		if (fieldDefinition == null) {
			args.getFieldAccessor().setPropertyValue(args.getFieldName(), null);
			return;
		}
		try {

			Class<?> javaType = fieldDefinition.getJavaType();
			if (isCollection(javaType)) {
				rpcBindCallback.list(args, dataStream);
			} else if (isPart(javaType)) {
				rpcBindCallback.part(args, dataStream);
			} else {

				Object value = args.getFieldAccessor().getPropertyValue(args.getFieldName());
				// A missing entity value falls back to the field's default.
				if (value == null) {
					// take default value instead
					value = args.getDefaultValue();
				}
				args.setValue(value);

				// Validation runs on the raw value, before conversion and reversal.
				rpcFieldValidation.validateField(fieldDefinition, value);

				if (!rpcBindCallback.isPrimitive(javaType)) {
					if (value != null) {
						Class<?> valueClass = value.getClass();
						Function<RpcBindArgs, Object> function;
						// enums are converted through the EnumGetValue converter
						if(EnumGetValue.class.isAssignableFrom(valueClass)){
							 function = functionsHolder.getFunction(EnumGetValue.class);
						}else{
						    function =functionsHolder.getFunction(valueClass);
						}


						// A non-primitive value without a converter fails the bind rather than
						// being written unconverted.
						if (function == null) {
							throw new OpenLegacyRuntimeException("No default input converters for class: " + valueClass);
						}
						args.setValue(function.apply(args));
					}
				}

				formatter(args);
				rpcBindCallback.simple(args, dataStream);
			}
		} catch (OpenLegacyProviderException | RpcFieldValidationException | FieldValidationException pe) {
			throw pe;
		} catch (Exception e) {
			String message = MessageFormat.format(
					"Encountered problem while binding field {0} (original name {1}), java type {2}, Field legacy type: {3}, Got value: {4}",
					fieldDefinition.getName(), fieldDefinition.getOriginalName(), fieldDefinition.getJavaType().getName(),
					fieldDefinition.getLegacyType(), args.getValue());
			log.error(message);
			throw new OpenLegacyProviderException(message, e);
		}
	}

	private void formatter(RpcBindArgs args) {
		// Only String values are reversed; other types pass unchanged.
		if (args.getValue() != null && args.getFieldDefinition().isReversed()) { // TODO: checking for character fields
			reverse(args);
		}
	}

	private void reverse(RpcBindArgs args) {
		if (args.getFieldDefinition().getJavaType() == String.class) {
			args.setValue(StringUtil.reverse(args.getValue().toString()));
		}
	}

	@Override
	public Function<RpcFieldDefinition, Boolean> getDirectionFilter() {
		return DirectionUtil.INPUT_DIRECTION_FILTER;
	}

	@Override
	public RpcBindCallback<T> getBindCallback() {
		return rpcBindCallback;
	}

	// Getters


	public RpcBindCallback<T> getRpcBindCallback() {
		return rpcBindCallback;
	}

	public RpcFieldValidation getRpcFieldValidation() {
		return rpcFieldValidation;
	}

	public ConvertFunctionsHolder getFunctionsHolder() {
		return functionsHolder;
	}

}
