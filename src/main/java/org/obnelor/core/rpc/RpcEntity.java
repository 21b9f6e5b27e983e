package org.obnelor.core.rpc;

/**
 * An entity exchanged with an RPC host program.
 */
public interface RpcEntity {
}
