/*
 * Classifies an RPC field by its Direction. INPUT_OUTPUT passes both filters, while INPUT and
 * OUTPUT each pass only one.
 */
package org.obnelor.utils;

import java.util.function.Function;

import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.model.field.RpcFieldDefinition;

/**
 * Which fields travel to the host (input) and which come back (output).
 */
public class DirectionUtil {

	public static final Function<RpcFieldDefinition, Boolean> INPUT_DIRECTION_FILTER = field -> isInput(field.getDirection());

	public static final Function<RpcFieldDefinition, Boolean> OUTPUT_DIRECTION_FILTER = field -> isOutput(field.getDirection());

	public static boolean isInput(Direction direction) {
		// A null direction gives false in both checks, since == on an enum never throws.
		return direction == Direction.INPUT || direction == Direction.INPUT_OUTPUT;
	}

	public static boolean isOutput(Direction direction) {
		return direction == Direction.OUTPUT || direction == Direction.INPUT_OUTPUT;
	}
}
