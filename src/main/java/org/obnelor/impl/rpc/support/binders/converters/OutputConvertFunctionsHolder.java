/*
 * Registers the parse direction, the mirror of InputConvertFunctionsHolder: the same three type
 * names map to the parse methods of the formatter utilities, which turn RPC field values back into
 * Date, enum-style and Boolean values.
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
 * {@link ConvertFunctionsHolder} for converting java pojo from rpc field types
 */
public class OutputConvertFunctionsHolder extends AbstractConvertFunctionsHolder {

    private static final Function<RpcBindArgs, Object> stringToDateFunction = DateFormatterUtils::parse;

    private static final Function<RpcBindArgs, Object> stringToEnumFunction = EnumFormatterUtils::parse;

    private static final Function<RpcBindArgs, Object> stringToBooleanFunction = BooleanFormatterUtils::parse;

    /**
     * Each holder instance builds its own map, so the input and output functions for one type name
     * never overwrite each other.
     */
    public OutputConvertFunctionsHolder() {
        addFunction(Date.class.getName(), stringToDateFunction);
        addFunction(EnumGetValue.class.getName(), stringToEnumFunction);
        addFunction(Boolean.class.getName(), stringToBooleanFunction);
    }

}
