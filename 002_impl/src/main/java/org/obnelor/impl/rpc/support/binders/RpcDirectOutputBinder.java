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
import org.obnelor.impl.validator.RpcFieldValidation;
import org.obnelor.utils.CastUtil;
import org.obnelor.utils.DirectionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcDirectOutputBinder<T> implements RpcDirectBinder<T> {

	private static final Logger log = LoggerFactory.getLogger(RpcDirectOutputBinder.class);

	private final RpcBindCallback<T> rpcBindCallback;

	private final ConvertFunctionsHolder functionsHolder;

	private final RpcFieldValidation rpcFieldValidation;

	private final OpenLegacyStringFormatter stringFormatter = new OpenLegacyStringFormatter();

	private boolean mustContinue = false;

	private final static boolean isIde;

	static {
		isIde = Boolean.valueOf(System.getProperty("org.obnelor.is_ide"));
	}
	
	@Override
	public Function<RpcFieldDefinition, Boolean> getDirectionFilter() {
		return DirectionUtil.OUTPUT_DIRECTION_FILTER;
	}

	public RpcDirectOutputBinder(RpcBindCallback<T> rpcBindCallback, RpcFieldValidation rpcFieldValidation, ConvertFunctionsHolder functionsHolder) {

		this.rpcBindCallback = rpcBindCallback;
		this.rpcFieldValidation = rpcFieldValidation;
		this.functionsHolder = functionsHolder;
	}

	@Override
	public void bindField(RpcBindArgs args, T dataStream) {
		// The java type is taken before the dynamic update, so collection and part checks use the
		// original type even if the update changes the definition.
		RpcFieldDefinition fieldDefinition = args.getFieldDefinition();
		Class<?> javaType = fieldDefinition.getJavaType();
		RpcDynamicFieldUtil.updateField(args, ActionStage.POST_ACTION);
		fieldDefinition = args.getFieldDefinition();// again
		if (fieldDefinition == null) {
			args.getFieldAccessor().setPropertyValue(args.getFieldName(), null);
			return;
		}

		try {
			if (isCollection(javaType)) {
				rpcBindCallback.list(args, dataStream);
			} else if (isPart(javaType)) {
				rpcBindCallback.part(args, dataStream);
			} else {

				// The raw value is read from the stream into args first; formatting, conversion
				// and the write to the entity follow only when it is non-null.
				rpcBindCallback.simple(args, dataStream);
				if (args.getValue() != null) {
					// Formatting may turn the value into null through the null-value check, which
					// then reaches the converter or cast.
					formatter(args);
					if (!rpcBindCallback.isPrimitive(javaType)) {
						Function<RpcBindArgs, Object> function;

						// enums are converted through the EnumGetValue converter
						if(EnumGetValue.class.isAssignableFrom(javaType)){
							function = functionsHolder.getFunction(EnumGetValue.class);
						}else{
							function = functionsHolder.getFunction(javaType);
						}
						if (function == null) {
							throw new OpenLegacyRuntimeException("No default output converters for class: " + javaType);
						}
						args.setValue(function.apply(args));
					} else {
						args.setValue(CastUtil.cast(args.getValue(), javaType));
					}
					args.getFieldAccessor().setPropertyValue(args.getFieldName(), args.getValue());
				}
			}
		} catch (OpenLegacyProviderException openLegacyProviderException) {
			throw openLegacyProviderException;
		} catch (Exception e) {
			String message = MessageFormat.format(
					"Encountered problem while binding field {0} (original name {1}). Field java type: {2}, Field legacy type: {3}, Got value: {4}",
					fieldDefinition.getFullName(), fieldDefinition.getOriginalName(), fieldDefinition.getJavaType().getName(), fieldDefinition.getLegacyType(),
					args.getValue());
			log.error(message);
			// Failures are swallowed and logged only when running with the IDE system property and
			// mustContinue is set; otherwise they are rethrown.
			if (!isIde || !mustContinue) {
				throw new OpenLegacyProviderException(message, e);
			} else {
				log.error("Debug Mode on, Sever failure!!! {}", e.getMessage());
			}

		}
	}

	private void reverse(RpcBindArgs args) {
		if (args.getFieldDefinition().getJavaType() == String.class) {
			args.setValue(StringUtil.reverse(args.getValue().toString()));
		}
	}

	private void formatter(RpcBindArgs args) {
		if (args.getFieldDefinition().getJavaType() == String.class) {
			// Strings are parsed by the formatter before reversal and the null-value comparison.
			args.setValue(stringFormatter.parse(args.getValue().toString()));
		}
		if (args.getValue() != null && args.getFieldDefinition().isReversed()) { // TODO: checking for character fields
			reverse(args);
		}
		checkForNullValue(args);
	}

	private void checkForNullValue(RpcBindArgs args) {
		RpcFieldDefinition fieldDefinition = args.getFieldDefinition();
		Object value = args.getValue();
		// A value equal to the field's null value text becomes null, e.g. a null value of "0000"
		// maps the string "0000" to null.
		if (value.toString().equals(fieldDefinition.getNullValue())) {
			args.setValue(null);
		}
	}

	@Override
	public RpcBindCallback<T> getBindCallback() {
		return rpcBindCallback;
	}

	public boolean isMustContinue() {
		return mustContinue;
	}

	public void setMustContinue(boolean mustContinue) {
		this.mustContinue = mustContinue;
	}
}
