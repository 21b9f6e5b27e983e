/*
 * Checks entity field values against a set of FieldValidator beans and reports every failure at
 * once. Nothing runs until onEvent has loaded and pruned the validator list and set loaded. That
 * same call then checks the default field values of each entity in the registry. Afterwards
 * validateBeforeInvoke walks an entity's actual field values, matching each field definition to a
 * declared Java field by name. Each failing value adds one line to a message, and a non-empty
 * message is thrown as a FieldValidationException headed by the entity name. Subclasses supply the
 * validator bean type and the registry bean name.
 */
package org.obnelor.impl.validator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.EntityDefinition;
import org.obnelor.core.annotations.General;
import org.obnelor.core.annotations.Overrides;
import org.obnelor.core.annotations.rpc.RpcPart;
import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.event.EventListener;
import org.obnelor.core.event.EventType;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.utils.StringUtil;
import org.obnelor.utils.ClassUtils;
import org.obnelor.utils.EntityUtils;
import org.obnelor.utils.ProxyUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;

/**
 *
 * Entity Validator responsible for finding validators for entity fields and performing validations
 * @param <F> - field definition class - ScreenFieldDefinition / RpcFieldDefinition
 * @param <V> - {@link FieldValidator} interface underlying implementation
 *
 */
public abstract class EntityFieldValidator<F extends FieldDefinition, V extends FieldValidator<F>> implements EventListener {

	private static final Log logger = LogFactory.getLog(EntityFieldValidator.class);

	@Inject
	ApplicationContext applicationContext;

	private boolean enabled = true;
	/**
	 * Always true, so before-invoke validation considers every field definition.
	 */
	private Function<F, Boolean> stdDirectionFunction = x -> Boolean.TRUE;
	private List<V> validators;

	@Autowired
	private EntitiesRegistryManager entitiesRegistryManager;

	/**
	 * Simple class names of validators to drop when onEvent loads the list.
	 */
	private List<String> disabledValidators = new ArrayList<>();
	private boolean loaded = false;

	protected String orchestratedKey;

	/**
	 * Splits on commas and adds to the names already held, so repeated calls accumulate. Entries
	 * are not trimmed, so each must equal a class simple name exactly.
	 */
	public void setDisabledValidators(final String disabledValidators) {
		this.disabledValidators.addAll(Arrays.asList(disabledValidators.split(",")));
	}

	public void validateBeforeInvoke(final Object entity, final EntityDefinition<?> entityDefition) {
		validateEntityFields(entity, entityDefition, stdDirectionFunction);
	}

	public void validateAfterInvoke(final Object entity, final EntityDefinition<?> entityDefition) {
	}

	public void validateDefaultFieldValues(final EntityDefinition<?> entityDefition) {
		// Returns quietly while disabled or before onEvent has run.
		if (!enabled || !loaded) {
			return;
		}
		StringBuilder errors = new StringBuilder();
		Map<String, F> entityFields = EntityUtils.getAllFieldsDefinitions(entityDefition);
		entityFields.values().forEach(fieldDef -> {
			// Passing true marks the value as a default, so validators can treat it apart from a
			// live value.
			String errorMessage = validateValue(fieldDef, fieldDef.getDefaultValue(), true);
			if (errorMessage != null) {
				errors.append(errorMessage);
				errors.append("\r\n");
			}
		});
		String message = errors.toString();
		if (StringUtil.isEmpty(message)) {
			return;
		}
		message = String.format("%s validation error(s):\r\n%s", entityDefition.getEntityName(), message);
		// Suppression is enabled and the stack trace is not writable, so the exception carries
		// only the collected message.
		throw new FieldValidationException(message, null, true, false);
	}

	protected void validateEntityFields(Object entity, EntityDefinition<?> entityDefition,
										Function<F, Boolean> directionFunction) {
		if (!enabled || !loaded) {
			return;
		}
		// The entity is first unwrapped from any proxy, deeply when isDeep says so. Each declared
		// field then maps to a list of the objects that hold it.
		Map<Field, Object> fieldsOfObjects = ClassUtils.getDeclaredFieldsWithContainingObjects(ProxyUtil.getTargetObject(entity,
				isDeep()));
		Map<String, F> entityFields = EntityUtils.getAllFieldsDefinitions(entityDefition);
		StringBuilder errors = new StringBuilder();
		entityFields.values().forEach(fieldDef -> {
			Field key = fieldsOfObjects.keySet().stream().filter(field -> {
				// A definition rejected by the direction function matches no field and is skipped.
				if (!directionFunction.apply(fieldDef)) {
					return false;
				}
				List<String> fieldNames = new ArrayList<>();
				// A bare field name counts only for fields of classes not annotated RpcPart; the
				// two qualified forms always count. For a field street declared in class Address,
				// the candidates are street, the toJavaFieldName form of Address plus ".street",
				// and "Address.street".
				if (!field.getDeclaringClass().isAnnotationPresent(RpcPart.class)) {
					fieldNames.add(field.getName());
				}
				fieldNames.add(String.format("%s.%s", StringUtil.toJavaFieldName(field.getDeclaringClass().getSimpleName()),
						field.getName()));
				fieldNames.add(String.format("%s.%s", field.getDeclaringClass().getSimpleName(), field.getName()));

				return fieldNames.stream()
						.filter(name -> fieldDef.getName().equals(name))
						.findFirst()
						.orElse(null) != null;
			})
					.findFirst()
					.orElse(null);
			// A definition with no matching Java field is not checked.
			if (key == null) {
				return;
			}
			List<Object> objects = (List<Object>) fieldsOfObjects.get(key);
			objects.forEach((obj) -> {
				Object fieldValue = ClassUtils.getValue(key, obj);
				// A List value is checked element by element; any other value, null included, is
				// checked once as a one-element list.
				boolean list = fieldValue instanceof List;
				AtomicInteger i = new AtomicInteger(0);
				List<Object> values = list ? (List) fieldValue : Arrays.asList(fieldValue);
				values.stream().forEach(value -> {
					String errorMessage = validateValue(fieldDef, value, false);
					if (errorMessage != null) {
						if (list) {
							// List failures carry the element index. With three elements where the
							// second fails, the line ends "at [1] index".
							errorMessage = String.format("%s at [%d] index", errorMessage, i.get());
						}
						errors.append(errorMessage);
						errors.append("\r\n");
					}
					i.incrementAndGet();
				});

			});
		});
		String message = errors.toString();
		if (StringUtil.isEmpty(message)) {
			return;
		}
		message = String.format("%s validation error(s):\r\n%s", entityDefition.getEntityName(), message);
		throw new FieldValidationException(message, null, true, false);
	}

	private String validateValue(F fieldDef, Object value, boolean defaultValue) {
		try {
			V validator = validate(fieldDef, value, defaultValue);
			if (validator == null) {
				return null;
			}
			return validator.getErrorMessage(fieldDef);
		} catch (Exception e) {
			e.printStackTrace();
			return String.format("Field %s value occured an error during field value validation: \n %s", fieldDef.getName(),
					e.getMessage());
		}
	}

	private V validate(F fieldDef, Object value, boolean defaultValue) {
		// Validators are tried in the order onEvent sorted them. Only the first one that accepts
		// the definition and Java type and rejects the value supplies the message, so one value
		// yields at most one error line.
		return validators.stream()
				.filter(val -> val.canValidateFieldDefinition(fieldDef) && val.canValidateValue(fieldDef.getJavaType()))
				.filter(val -> !val.validateValue(fieldDef, value, defaultValue))
				.findFirst()
				.orElse(null);
	}

	protected boolean isDeep() {
		return true;
	}

	@Override
	public void onEvent(EventType event) {
		// Set before the default-value checks below, which return early while loaded is false.
		loaded = true;
		validators = getValidators();
		List<V> overrides = validators.stream().filter(v -> v.getClass().getAnnotation(Overrides.class) != null)
				.collect(Collectors.toList());
		// A validator annotated Overrides removes every loaded validator whose class is exactly
		// the one the annotation names.
		overrides.forEach(v -> validators.removeIf(vl -> vl.getClass() == v.getClass().getAnnotation(Overrides.class)
				.value()));
		// Validators named through setDisabledValidators are removed next.
		validators.removeIf(v -> disabledValidators.contains(v.getClass().getSimpleName()));
		if (entitiesRegistryManager == null) {
			return;
		}
		EntitiesRegistry<?, ?, ?> registry = getEntityRegistry();
		if (registry == null) {
			return;
		}
		// Each entity's default values are checked in turn; the first entity with errors throws,
		// which ends the loop.
		registry.getEntitiesDefinitions().forEach(entityDef -> this.validateDefaultFieldValues(entityDef));
	}

	private EntitiesRegistry<?, ?, ?> getEntityRegistry() {
		try {
			String entityRegistryBeanName = getEntityRegistryBeanName();
			// With no bean name, the registry is fetched by type. On any lookup failure, the error
			// is logged and the manager's first registry is used.
			return entityRegistryBeanName == null ? applicationContext.getBean(EntitiesRegistry.class)
					: (EntitiesRegistry<?, ?, ?>) applicationContext.getBean(entityRegistryBeanName);
		} catch (Exception e) {
			logger.error(e.getMessage());
			return entitiesRegistryManager.getAllEntitiesRegistries().get(0);
		}
	}

	protected abstract Class<V> getValidatorsClass();

	protected abstract String getEntityRegistryBeanName();

	private List<V> getValidators() {
		try {
			// Any failure here yields an empty list, leaving no validators to run.
			Map<String, V> validators = applicationContext.getBeansOfType(getValidatorsClass());

			Predicate<Map.Entry<String, V>> predicate = (e -> true);

			// With a key set, only validators whose class is annotated General or whose bean name
			// starts with the key are kept. For example, key proj keeps bean projAmountValidator
			// but not otherAmountValidator.
			if (orchestratedKey != null) {
				predicate = (e) -> e.getValue().getClass().isAnnotationPresent(General.class) || e.getKey().startsWith(
						orchestratedKey);
			}

			return validators.entrySet().stream()
					.filter(predicate)
					.map(Map.Entry::getValue)
					.sorted((v1, v2) -> Integer.compare(getOrder(v1), getOrder(v2)))
					.collect(Collectors.toList());
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	private int getOrder(V v) {
		return !v.getClass().isAnnotationPresent(Order.class) ? 0 : v.getClass().getAnnotation(Order.class).value();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Read only when onEvent loads validators, so it must be set before that event.
	 */
	public void setOrchestratedKey(String orchestratedKey) {
		this.orchestratedKey = orchestratedKey;
	}
}
