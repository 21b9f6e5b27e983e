package org.obnelor.impl.services.ws;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindOutputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.exceptions.OpenLegacyException;
import org.obnelor.core.exceptions.ServiceBinderException;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.EvaluationException;
import org.springframework.expression.ParseException;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class MSBinder extends AbstractServiceBinder implements ServiceBinder {

	private static final Log logger = LogFactory.getLog(MSBinder.class);
	private DefaultServiceBinder defaultBinder = new DefaultServiceBinder();

	@Override
	public <T> T bindInputs(Object src, String methodName, String alias, T entity, Object input) {

		// Any missing argument returns the entity unchanged and never reaches the fallback binder.
		if (input == null || src == null || StringUtils.isBlank(methodName)) {
			return entity;
		}

		Method method = null;
		try {
			// getMethod needs an exact match on the runtime class of input, so a method whose
			// parameter is a supertype is not found.
			method = src.getClass().getMethod(methodName, input.getClass());
		} catch (NoSuchMethodException | SecurityException e) {
			logger.error(String.format("Error when obtaining '%s' method: - %s", methodName, e.getMessage()));
			return entity;
		}

		BindInputs bindInput = method.getAnnotation(BindInputs.class);
		if (bindInput == null) {
			logger.debug(String.format("Cannot find required annotation '%s' on the method '%s'. Falling back"
					+ " to search it in the interface.", BindInputs.class.getSimpleName(), methodName));
			return defaultBinder.bindInputs(alias, entity, input);
		}
		BindTo[] endpoints = bindInput.endpoints();
		// An annotation with no endpoints means nothing is bound, and the default binder is not
		// tried.
		if (ArrayUtils.isEmpty(endpoints)) {
			return entity;
		}

		return bindInputs(endpoints, alias, entity, input);
	}

	@Override
	public <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities)
			throws OpenLegacyException {

		try {
			// Needs an accessible no-argument constructor; otherwise the failure is wrapped in
			// OpenLegacyException.
			T output = targetClass.newInstance();
			return bindOutput(src, methodName, output, aliases, entities);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new OpenLegacyException(e);
		}

	}

	@Override
	public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities)
			throws OpenLegacyException {

		// aliases[i] names entities[i] in expressions, so both arrays must line up one to one.
		if (aliases.length != entities.length) {
			throw new OpenLegacyException(
					"'aliases' array must be the same length and in the same order as provided 'entities' count");
		}

		BindOutputs bindOutputs = getBindOutputs(src, methodName);
		if (bindOutputs == null) {
			logger.debug(String.format("Cannot find required annotation '%s' on the method '%s'. Falling back"
					+ " to search it in the interface.", BindOutputs.class.getSimpleName(), methodName));
			return defaultBinder.bindOutput(dest, aliases, entities);
		}

		for (Object entity : entities) {
			setDefaultValues(entity);
		}

		// MapAccessor lets expressions read keys of a Map root as plain properties.
		StandardEvaluationContext context = new StandardEvaluationContext(createWrapper(aliases, entities));
		context.addPropertyAccessor(new MapAccessor());

		// Auto-grows null references and collections, so an endpoint such as "a.b" creates the
		// missing intermediate objects on dest.
		SpelParserConfiguration config = new SpelParserConfiguration(true, true);

		SpelExpressionParser parser = new SpelExpressionParser(config);
		for (BindFrom bindFrom : bindOutputs.endpoints()) {

			String expression = bindFrom.expression();
			String endpoint = bindFrom.endpoint();
			Object value = null;
			try {
				value = parser.parseExpression(expression).getValue(context);
				logger.debug(String.format("Expression: %s, Result: %s", expression, value));
			} catch (ParseException | EvaluationException | NullPointerException e) {
				logger.error(String.format("Error when parsing expression: '%s' - %s", expression, e.getMessage()));
				List<String> fieldNames = getFieldNamesFromOutput(expression, aliases, entities);
				throw new ServiceBinderException(fieldNames, expression, endpoint, e);
			}

			if (value != null) { // null results leave the endpoint untouched
				try {
					parser.parseExpression(endpoint).setValue(dest, value);
				} catch (ParseException | EvaluationException e) {
					logger.error(String.format("Error when setting value '%s' to the endpoint '%s' - %s", value, endpoint, e.getMessage()), e);
					List<String> fieldNames = getFieldNamesFromOutput(expression, aliases, entities);
					throw new ServiceBinderException(fieldNames, expression, endpoint, e);
				}
			}
		}

		// Runs after all endpoints are written, so it sees the bound values.
		setDefaultValues(dest);

		return dest;
	}

	/**
	 * Takes the first declared method with that name on the runtime class only. Inherited methods
	 * are not searched, and among overloads the order is not defined.
	 */
	private BindOutputs getBindOutputs(Object methodClass, String methodName) {
		if (methodClass == null || StringUtils.isBlank(methodName)) {
			return null;
		}

		Method method = null;
		try {
			for (Method declMethod : methodClass.getClass().getDeclaredMethods()) {
				if (declMethod.getName().equals(methodName)) {
					method = declMethod;
					break;
				}
			}
		} catch (SecurityException e) {
			logger.error(String.format("Error when obtaining '%s' method from the class '%s': %s",
                    methodName, methodClass.getClass().getSimpleName(), e.getMessage()));
			return null;
		}

		if (method != null) {
			return method.getAnnotation(BindOutputs.class);
		}

		return null;
	}

	//////////// Defaults

	/**
	 * Deprecated: use the similar method with method param
	 */
	@Override
	public <T> T bindInputs(String alias, T dest, Object src) {
		return defaultBinder.bindInputs(alias, dest, src);
	}

	/**
	 * Deprecated: use the similar method with method param
	 */
	@Override
	public <T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
		return defaultBinder.bindOutput(targetClass, aliases, entities);
	}

	/**
	 * Deprecated: use the similar method with method param
	 */
	@Override
	public <T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException {
		return defaultBinder.bindOutput(dest, aliases, entities);
	}

}
