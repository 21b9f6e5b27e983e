package org.obnelor.impl.rpc.utils;

/**
 * Helps with RPC entities.
 */
public class RpcEntityUtils {
}
