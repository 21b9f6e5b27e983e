package org.obnelor.core.annotations.rpc;

/**
 * Direction of an RPC field. Between a part and its field, the direction with the higher order
 * is the effective one, so a narrower direction wins over INPUT_OUTPUT.
 */
public enum Direction {
	/**
	 * INPUT and OUTPUT share order 1, so neither outranks the other; NONE, at 2, outranks all.
	 */
	INPUT_OUTPUT(0), INPUT(1), OUTPUT(1), NONE(2);

	private final int order;

	Direction(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}
}
