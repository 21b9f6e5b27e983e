/*
 * Binds inputs and outputs using BindInputs and BindOutputs annotations found on a named method of
 * a source object, falling back to a DefaultServiceBinder when the method has none. Input binding
 * resolves the method by name and the input's runtime class, then passes the annotation's
 * endpoints to the inherited bindInputs. Output binding evaluates each BindFrom expression with
 * Spring Expression Language against a wrapper built from the aliases and entities, and writes
 * each non-null result into dest at the endpoint path. Overloads without a method name go straight
 * to the default binder.
 */
package org.obnelor.impl.services.ws;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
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
import org.springframework.expression.ExpressionException;
import org.springframework.expression.ParseException;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

@Deprecated
public class MSBinder extends AbstractServiceBinder implements ServiceBinder {
    private static final Log logger = LogFactory.getLog(MSBinder.class);
    /**
     * Per-instance fallback, also used by all three overloads that take no method name.
     */
    private DefaultServiceBinder defaultBinder = new DefaultServiceBinder();

    @Override
    public <T> T bindInputs(Object src, String methodName, String alias, T entity, Object input) {
        // Nothing can be resolved without a source, a non-blank method name and an input, so the
        // entity comes back unchanged.
        if (input == null || src == null || StringUtils.isBlank(methodName)) {
            return entity;
        }
        Method method = null;
        try {
            // Lookup takes a parameter type that the runtime class of input can be assigned to, so
            // a method declared with a supertype or interface parameter is found too; a class that
            // is not public is searched for the exact parameter type only.
            method = MethodUtils.getMatchingAccessibleMethod(src.getClass(), methodName, input.getClass());
            // An exact-type public lookup is the last try; it throws NoSuchMethodException when
            // nothing matches, which is logged and ends binding with the entity unchanged.
            if (method == null) {
                method = src.getClass().getMethod(methodName, input.getClass());
            }
        } catch (NoSuchMethodException | SecurityException e) {
            logger.error(String.format("Error when obtaining '%s' method: - %s", methodName, e.getMessage()));
            return entity;
        }
        BindInputs bindInput = method.getAnnotation(BindInputs.class);
        // Fallback
        if (bindInput == null) {
            logger.debug(String.format("Cannot find required annotation '%s' on the method '%s'. Falling back to search it in the interface.",
                                       BindInputs.class.getSimpleName(), methodName));
            // The fallback reads BindInputs from the input object's class, not from the method.
            return defaultBinder.bindInputs(alias, entity, input);
        }
        BindTo[] endpoints = bindInput.endpoints();
        if (ArrayUtils.isEmpty(endpoints)) {
            return entity;
        }
        return bindInputs(endpoints, alias, entity, input);
    }

    @Override
    public <T> T bindOutput(Object src, String methodName, Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
        try {
            return bindOutput(src, methodName, targetClass.newInstance(), aliases, entities);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new OpenLegacyException(e);
        }
    }

    @Override
    public <T> T bindOutput(Object src, String methodName, T dest, String[] aliases, Object... entities) throws OpenLegacyException {
        // Aliases and entities are paired by index, so {"a", "b"} with a single entity is rejected
        // before any lookup.
        if (aliases.length != entities.length) {
            throw new OpenLegacyException("'aliases' array must be the same length and in the same order as provided 'entities' count");
        }
        BindOutputs bindOutputs = getBindOutputs(src, methodName);
        if (bindOutputs == null) {
            logger.debug(String.format("Cannot find required annotation '%s' on the method '%s'. Falling back to search it in the interface.",
                                       BindOutputs.class.getSimpleName(), methodName));
            // Without BindOutputs on the method, default values are not applied here; the default
            // binder's dest-based overload does the whole binding.
            return defaultBinder.bindOutput(dest, aliases, entities);
        }
        // Iterating through and setting default values if they didn't been set yet
        for (Object entity : entities) {
            setDefaultValues(entity);
        }
        // The wrapper built from aliases and entities is the root every expression reads from;
        // MapAccessor lets an expression read entries of any Map it reaches by property-style
        // names.
        StandardEvaluationContext context = new StandardEvaluationContext(createWrapper(aliases, entities));
        context.addPropertyAccessor(new MapAccessor());
        // Setting up parser configuration
        SpelParserConfiguration config = new SpelParserConfiguration(true, true);
        // The two flags turn on auto-growing of null references and of collections, so writing to
        // a path such as "a.b" can create a missing intermediate object instead of failing.
        SpelExpressionParser parser = new SpelExpressionParser(config);
        // Endpoints are handled in declared order; the first failure throws and leaves dest
        // holding only the values already written.
        for (BindFrom bindFrom : bindOutputs.endpoints()) {
            String expression = bindFrom.expression();
            String endpoint = bindFrom.endpoint();
            Object value = null;
            try {
                value = parser.parseExpression(expression).getValue(context);
                logger.debug(String.format("Expression: %s, Result: %s", expression, value));
            } catch (ParseException | EvaluationException | NullPointerException e) {
                logger.error(String.format("Error when parsing expression: '%s' - %s", expression, e.getMessage()));
                // Field names are worked out from the failing expression so the exception can
                // report which input fields were involved.
                List<String> fieldNames = getFieldNamesFromOutput(expression, aliases, entities);
                throw new ServiceBinderException(fieldNames, expression, endpoint, e);
            }
            // A null result is skipped, so whatever dest already holds at that endpoint is kept
            // rather than overwritten.
            if (value != null) {
                try {
                    // The endpoint is itself an expression, evaluated with dest as its root
                    // object.
                    parser.parseExpression(endpoint).setValue(dest, value);
                } catch (ParseException | EvaluationException e) {
                    logger.error(String.format("Error when setting value '%s' to the endpoint '%s' - %s",
                                               value, endpoint, e.getMessage()), e);
                    List<String> fieldNames = getFieldNamesFromOutput(expression, aliases, entities);
                    throw new ServiceBinderException(fieldNames, expression, endpoint, e);
                }
            }
        }
        // Defaults are applied to dest only after every endpoint has been written.
        setDefaultValues(dest);
        return dest;
    }

    @Override
    public <T> T bindInputs(String alias, T dest, Object src) {
        // Legacy overloads skip method lookup entirely and use class-level annotations through the
        // default binder.
        return defaultBinder.bindInputs(alias, dest, src);
    }

    @Override
    public <T> T bindOutput(Class<T> targetClass, String[] aliases, Object... entities) throws OpenLegacyException {
        return defaultBinder.bindOutput(targetClass, aliases, entities);
    }

    @Override
    public <T> T bindOutput(T dest, String[] aliases, Object... entities) throws OpenLegacyException {
        return defaultBinder.bindOutput(dest, aliases, entities);
    }

}
