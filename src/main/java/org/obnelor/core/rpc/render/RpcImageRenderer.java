package org.obnelor.core.rpc.render;

/**
 * Renders an RPC entity as an image.
 */
public interface RpcImageRenderer {
}
