package org.obnelor.impl.rpc.support.binders;

import java.text.MessageFormat;
import java.util.List;
import java.util.function.Function;

import org.obnelor.core.annotations.rpc.ActionStage;
import org.obnelor.core.annotations.rpc.RpcPart;
import org.obnelor.core.exceptions.OpenLegacyProviderException;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;

public class RpcDirectScannerBinder<T> implements RpcDirectBinder<T> {

	private final RpcBindCallback<T> bindCallback;
	private final ActionStage actionStage;

	public RpcDirectScannerBinder(RpcBindCallback<T> rpcBindCallback, ActionStage actionStage) {
		this.bindCallback = rpcBindCallback;
		this.actionStage = actionStage;
	}

	@Override
	public void bindField(RpcBindArgs args, T dataStream) {
		// Applies dynamic definitions for the stage given at construction; a null definition skips
		// the field without touching the entity.
		RpcDynamicFieldUtil.updateField(args, actionStage);
		RpcFieldDefinition fieldDefinition = args.getFieldDefinition();
		if (fieldDefinition == null) {
			return;
		}
		try {
			Class<?> javaType = fieldDefinition.getJavaType();
			// This tests whether List is assignable to the type, unlike isCollection, so it
			// matches List and its supertypes rather than implementations.
			if (javaType.isAssignableFrom(List.class)) {
				bindCallback.list(args, dataStream);
			} else if (javaType.isAnnotationPresent(RpcPart.class)) {
				bindCallback.part(args, dataStream);
			} else {

				Object value = args.getFieldAccessor().getPropertyValue(args.getFieldName());
				if (value == null) {
					// take default value instead
					value = args.getDefaultValue();
				}
				args.setValue(value);
				bindCallback.simple(args, dataStream);
			}
		} catch (OpenLegacyProviderException openLegacyProviderException) {
			throw openLegacyProviderException;
		} catch (Exception e) {
			throw new OpenLegacyProviderException(MessageFormat.format("Failed to scan field {0}", fieldDefinition.getName()), e);
		}
	}

	@Override
	public Function<RpcFieldDefinition, Boolean> getDirectionFilter() {
		// Scanning visits every field regardless of direction.
		return f -> true;
	}

	@Override
	public RpcBindCallback<T> getBindCallback() {
		return bindCallback;
	}

	public ActionStage getActionStage() {
		return actionStage;
	}
}
