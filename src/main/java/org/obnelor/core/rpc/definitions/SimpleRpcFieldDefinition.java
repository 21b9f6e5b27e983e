package org.obnelor.core.rpc.definitions;

/**
 * The field definition the RPC loaders build.
 */
public interface SimpleRpcFieldDefinition extends RpcFieldDefinition {
}
