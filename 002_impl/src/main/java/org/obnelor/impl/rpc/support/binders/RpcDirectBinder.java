package org.obnelor.impl.rpc.support.binders;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.obnelor.core.FieldType;
import org.obnelor.core.annotations.bind.BindAsField;
import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.annotations.rpc.RpcPart;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;
import org.obnelor.core.rpc.definitions.RpcPartEntityDefinition;
import org.obnelor.core.rpc.definitions.SimpleRpcFieldDefinition;
import org.obnelor.core.rpc.services.RpcEntitiesRegistry;
import org.springframework.beans.BeanUtils;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public interface RpcDirectBinder<T> {

	default void bind(RpcEntitiesRegistry rpcEntitiesRegistry, Map<String, RpcFieldDefinition> fields, RpcEntity entity, Map<String, Object> properties,
			T dataStream, Direction effectiveDirection) throws Exception {

		List<Integer> indexes = new LinkedList<Integer>();
		// The index list is shared by the evaluation root and the args, so list binding's push and
		// pop are visible to dynamic expressions.
		EvaluationContext rootContext = new StandardEvaluationContext(new RpcDynamicContext(entity, indexes));

		RpcBindArgs args = RpcBindArgs.builder().entitiesRegistry(rpcEntitiesRegistry).directBinder(this).fields(fields).properties(properties)
				.fieldAccessor(getBindCallback().createDirectFieldAccessor(entity)).effectiveDirection(effectiveDirection).rootContext(rootContext)
				.indexes(indexes).build();
		onBindStart(args, dataStream);
		bindFields(args, dataStream);

		onBindFinish(args, dataStream);
	}

	default void onBindStart(RpcBindArgs args, T dataStream) throws Exception {}

	default void onBindFinish(RpcBindArgs args, T dataStream) {}

	default void bind(RpcBindArgs args, T dataStream) {

		bindFields(args, dataStream);
	}

	default void bindFields(RpcBindArgs args, T dataStream) {

		for (Map.Entry<String, RpcFieldDefinition> field : args.getFields().entrySet()) {
			String fieldName = field.getKey();
			RpcFieldDefinition fieldDefinition = field.getValue();
			if (!getDirectionFilter().apply(fieldDefinition)) {
				continue;
			}

			// Non-structural fields are not bound themselves; only when their type is an RpcPart
			// are the part's fields bound flat with an accessor on the nested value.
			if (fieldDefinition.getType() == FieldType.NonStructural.class) {
				Class<?> clazz = fieldDefinition.getJavaType();
				if (clazz.isAnnotationPresent(RpcPart.class)) { // init beans, structurals inited in bind
					Object value = getBindCallback().getValue(args.getFieldAccessor(), fieldName);
					if (value == null && isInstantiateNonStructural(args)) {

						// Forces creation here, regardless of bindNullFields, so the part's fields
						// have an object to bind into.
						value = getBindCallback().getOrCreateValue(fieldName, args.toBuilder().fieldDefinition(fieldDefinition).build(), true);
					}
					if (value != null) {
						RpcPartEntityDefinition part = (RpcPartEntityDefinition) args.getEntitiesRegistry().getPart(clazz);
						if (part != null) {
							bindFields(args.toBuilder().fields(part.getFieldsDefinitions())
									.fieldAccessor(getBindCallback().createDirectFieldAccessor(value)).build(), dataStream);
						}
					}
				}
				continue;
			}

			if (getSpecialFilter(fieldDefinition, args)) {

				RpcFieldDefinition rpcFieldDefinition = new SimpleRpcFieldDefinition();
				// Binds a copy of the definition so dynamic updates during binding do not change
				// the shared registry definition.
				BeanUtils.copyProperties(fieldDefinition, rpcFieldDefinition);
				bindField(args.toBuilder().fieldName(field.getKey()).fieldDefinition(rpcFieldDefinition).build(), dataStream);
			}
		}
	}

	default boolean isInstantiateNonStructural(RpcBindArgs args) {
		return true;
	}

	void bindField(RpcBindArgs args, T dataStream);

	Function<RpcFieldDefinition, Boolean> getDirectionFilter();

	default Boolean getSpecialFilter(RpcFieldDefinition rpcFieldDefinition, RpcBindArgs args) {
		return true;
	}

	RpcBindCallback<T> getBindCallback();

	default boolean isPart(Class<?> clazz) {
		// BindAsField makes a part or list type bind as one simple value.
		return clazz.isAnnotationPresent(RpcPart.class) && !clazz.isAnnotationPresent(BindAsField.class);
	}

	default boolean isCollection(Class<?> clazz) {
		return List.class.isAssignableFrom(clazz) && !clazz.isAnnotationPresent(BindAsField.class);
	}
}
