package org.obnelor.impl.rpc.render;

import org.obnelor.core.rpc.render.RpcImageRenderer;

/**
 * Renders RPC entities as images.
 */
public class DefaultRpcImageRenderer implements RpcImageRenderer {
}
