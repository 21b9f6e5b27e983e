/*
 * Keeps a registry of conversion functions keyed by a class-name string, each taking RpcBindArgs
 * and returning the converted object. Subclasses fill it from their constructors through
 * addFunction, and callers fetch a function with getFunction using the same string; a name with no
 * entry gives null.
 */
package org.obnelor.impl.rpc.support.binders.converters;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.obnelor.impl.rpc.support.binders.RpcBindArgs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractConvertFunctionsHolder implements ConvertFunctionsHolder {

    private static final Logger log = LoggerFactory.getLogger(AbstractConvertFunctionsHolder.class);

    private final Map<String, Function<RpcBindArgs, Object>> actualConverters = new HashMap<>();

    @Override
    public final void addFunction(String clazz, Function<RpcBindArgs, Object> function) {
        Objects.requireNonNull(clazz, "Can not register null class");
        Objects.requireNonNull(function, "Can not register null function");

        // A second registration under the same name replaces the first; put's return value only
        // picks which debug message is logged.
        Function<RpcBindArgs, Object> previous = actualConverters.put(clazz, function);

        if (previous == null) {
            log.debug("Convection function was registered for type: {}", clazz);
        } else {
            log.debug("Convection function for type: {} override previous function", clazz);
        }
    }

    @Override
    public final Function<RpcBindArgs, Object> getFunction(String clazz) {
        return actualConverters.get(clazz);
    }

}
