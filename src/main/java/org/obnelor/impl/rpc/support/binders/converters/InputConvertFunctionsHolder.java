/*
 * Registers the converters that turn Date, EnumGetValue and Boolean values into strings for the
 * RPC layer, using the format methods of the matching formatter utilities. Each one is keyed by
 * the type's fully qualified name.
 */
package org.obnelor.impl.rpc.support.binders.converters;

import java.util.Date;
import java.util.function.Function;

import org.obnelor.core.definitions.EnumGetValue;
import org.obnelor.impl.rpc.support.binders.RpcBindArgs;
import org.obnelor.impl.rpc.utils.converters.BooleanFormatterUtils;
import org.obnelor.impl.rpc.utils.converters.DateFormatterUtils;
import org.obnelor.impl.rpc.utils.converters.EnumFormatterUtils;

/**
 * The {@link ConvertFunctionsHolder} for function that converts a field from a java object to String
 * To RPC layer
 */
public class InputConvertFunctionsHolder extends AbstractConvertFunctionsHolder {

    private static final Function<RpcBindArgs, Object> dateToStringFunction = DateFormatterUtils::format;

    private static final Function<RpcBindArgs, Object> enumToStringFunction = EnumFormatterUtils::format;

    private static final Function<RpcBindArgs, Object> booleanToStringFunction = BooleanFormatterUtils::format;


    /**
     * Keys are the exact names from Class.getName, so a lookup must use the same string; the name
     * of a subclass finds no entry.
     */
    public InputConvertFunctionsHolder() {
        addFunction(Date.class.getName(), dateToStringFunction);
        addFunction(EnumGetValue.class.getName(), enumToStringFunction);
        addFunction(Boolean.class.getName(), booleanToStringFunction);
    }
}
