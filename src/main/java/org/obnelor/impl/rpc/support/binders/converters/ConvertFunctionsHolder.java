package org.obnelor.impl.rpc.support.binders.converters;

import java.util.function.Function;

import org.obnelor.impl.rpc.support.binders.RpcBindArgs;

/**
 *
 * A bean that contains functions for converting objects form rpc layer and to rpc layer
 * Stored by their pojo class
 *
 */

public interface ConvertFunctionsHolder {

    /**
     * The key is a class name string, so it must match Class.getName() exactly. Registering the
     * same name again replaces the earlier function.
     */
    void addFunction(String clazz, Function<RpcBindArgs, Object> function);

    Function<RpcBindArgs, Object> getFunction(String clazz);

}
