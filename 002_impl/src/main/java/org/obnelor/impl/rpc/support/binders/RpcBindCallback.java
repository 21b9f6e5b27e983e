package org.obnelor.impl.rpc.support.binders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;
import org.obnelor.core.rpc.definitions.RpcListFieldTypeDefinition;
import org.obnelor.core.rpc.definitions.RpcPartEntityDefinition;
import org.obnelor.core.rpc.definitions.SimpleRpcFieldDefinition;
import org.obnelor.utils.DirectionUtil;
import org.obnelor.utils.EntityUtils;
import org.obnelor.utils.ReflectionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.DirectFieldAccessor;

/**
 * Base for binding an RPC entity to or from a data stream of type T; subclasses decide primitives
 * and simple fields, while parts and lists are walked here through the direct binder.
 */
public abstract class RpcBindCallback<T> {

	private static final Logger log = LoggerFactory.getLogger(RpcBindCallback.class);

	protected static final String LIST_ACCESS_FORMAT = "%s[%d]";

	/*
	 * indicates whether a field is a primitive
	 */
	public abstract boolean isPrimitive(Class<?> clazz);

	/*
	 * binds a simple field from data stream to entity ignores complex types
	 */
	public abstract void simple(RpcBindArgs args, T dataStream) throws Exception;

	/*
	 * binds field from data stream to entity complex type means entity which is not marked as type
	 */
	public void part(RpcBindArgs args, T dataStream) throws Exception {
		String fieldName = args.getFieldName();
		RpcFieldDefinition fieldDefinition = args.getFieldDefinition();
		Object value = getOrCreateValue(fieldName, args);// prepare container
		if (value == null) {
			return;
		}

		// Narrows the effective direction by the part's own direction before its fields are bound.
		args.setEffectiveDirection(EntityUtils.getDirection(args.getEffectiveDirection(), fieldDefinition.getDirection()));

		RpcPartEntityDefinition rpcPartEntityDefinition = (RpcPartEntityDefinition) args.getEntitiesRegistry().getPart(
				fieldDefinition.getJavaType());

		args.getDirectBinder().bind(
				args.toBuilder().fields(rpcPartEntityDefinition.getFieldsDefinitions()).fieldAccessor(createDirectFieldAccessor(value)).build(), dataStream);
	}

	/*
	 * binds field from data stream to entity list type
	 */
	public void list(RpcBindArgs args, T dataStream) throws Exception {
		String fieldName = args.getFieldName();
		RpcFieldDefinition fieldDefinition = args.getFieldDefinition();
		RpcListFieldTypeDefinition rpcListFieldTypeDefinition = (RpcListFieldTypeDefinition) fieldDefinition.getFieldTypeDefinition();
		Object value = getOrCreateValue(fieldName, args);// prepare collection
		if (value == null) {
			return;
		}

		List<Object> items = (List<Object>) value;
		int count = getCount(args, items, dataStream);
		Map<String, RpcFieldDefinition> fields = new LinkedHashMap<>(); // only one field
		RpcFieldDefinition local = new SimpleRpcFieldDefinition();
		// The item definition is a copy of the list field with the item type, a count of 1 and no
		// dynamic definitions, so the inner bind treats each element as a single value.
		BeanUtils.copyProperties(local, fieldDefinition);
		local.setJavaType(rpcListFieldTypeDefinition.getItemJavaType());
		local.setFieldTypeDefinition(rpcListFieldTypeDefinition.getItemTypeDefinition());
		local.setCount(1);
		local.setRpcDynamicDefinitions(null);

		for (Integer i = 0; i < count; i++) {
			fields.clear();
			// Each item is bound as a one-field map keyed by an indexed path such as "items[2]",
			// so the field accessor reads or writes that list slot directly.
			fields.put(String.format(LIST_ACCESS_FORMAT, fieldName, i), local);
			// The current index is pushed before binding and popped after, so dynamic expressions
			// see the full path of nested list positions; the stack stays balanced only if bind
			// returns normally.
			args.getIndexes().add(i);
			args.getDirectBinder().bind(args.toBuilder().fields(fields).fieldDefinition(local).build(), dataStream);
			args.getIndexes().remove(args.getIndexes().size() - 1);
		}

		// Trims extra entries beyond the bound count, e.g. a list of 5 with count 3 ends at 3
		// items; a count of 0 leaves the list untouched.
		while (items != null && count != 0 && items.size() > count) {
			items.remove(count);
		}

	}

	protected boolean bindNullFields() {
		return true;
	}

	/*
	 * gets the number of iterations for a list variable during the bind process
	 * uses the defined count, or the entity list size for input fields when the count is 0
	 */
	protected int getCount(RpcBindArgs args, List<Object> entityData, T providerData) {
		int count = args.getFieldDefinition().getCount();
		// A count of 0 on an input field means variable length, so the entity's own list size is
		// used; output fields keep 0.
		if (count == 0 && DirectionUtil.isInput(args.getFieldDefinition().getDirection()) && entityData != null) {// may be in input
			count = entityData.size();
		}
		return count;
	}

	@SuppressWarnings("deprecation")
	public DirectFieldAccessor createDirectFieldAccessor(Object obj) {
		DirectFieldAccessor result = new DirectFieldAccessor(obj);
		// When null fields are bound, the accessor grows missing nested objects on access instead
		// of failing.
		result.setAutoGrowNestedPaths(bindNullFields());
		return result;
	}

	public Object getValue(DirectFieldAccessor fieldAccessor, String name) {
		try {
			return fieldAccessor.getPropertyValue(name);

		} catch (Exception e) {
			// Any access failure is logged and reported as null, which callers treat the same as
			// an empty field.
			log.error(e.getMessage());
			return null;
		}
	}

	protected int getIndex(String directFieldName) {
		String substringBetween = StringUtils.substringBetween(directFieldName, "[", "]");
		// Returns the number between the first brackets, e.g. "a[3]" gives 3, or -1 when there are
		// none or they are empty; a non-numeric content throws NumberFormatException.
		return (substringBetween != null) && (!substringBetween.equals("")) ? Integer.valueOf(substringBetween).intValue() : -1;
	}

	public Object getOrCreateValue(String fieldName, RpcBindArgs args) {
		return getOrCreateValue(fieldName, args, false);
	}

	// creates and stores a new instance when the field has no value and creation is allowed
	public Object getOrCreateValue(String fieldName, RpcBindArgs args, boolean forceInstance) {
		Object result = null;
		try {
			result = getValue(args.getFieldAccessor(), fieldName);
			// forceInstance creates the value even when bindNullFields is false.
			if (result == null && (forceInstance || bindNullFields())) {
				RpcFieldDefinition fieldDefinition = args.getFieldDefinition();
				Class<?> clazz = args.getFieldDefinition().getJavaType();
				if (clazz == List.class) {
					// Lists are created from the item type and the defined count.
					result = ReflectionUtil.newListInstance(((RpcListFieldTypeDefinition) fieldDefinition.getFieldTypeDefinition()).getItemJavaType(),
							fieldDefinition.getCount());
				} else {
					result = ReflectionUtil.newInstance(clazz);
				}
				if (result != null) {
					args.getFieldAccessor().setPropertyValue(fieldName, result);
				}
			}
		} catch (Exception e) {
			// Creation failures are logged and yield null, so callers skip the field.
			log.error(e.getMessage(), e);
		}

		return result;

	}
}
