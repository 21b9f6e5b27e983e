package org.obnelor.core.model.field;

/**
 * When a dynamic field rule applies: before the action, after it, both or never.
 */
public enum RpcActionStage {
	/**
	 * NONE keeps the rule defined but never applied; BOTH applies it before and after the action.
	 */
	PRE_ACTION, POST_ACTION, BOTH, NONE
}
