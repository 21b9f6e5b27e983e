package org.obnelor.impl.rpc.layout.support;

import org.obnelor.core.layout.PageBuilder;

/**
 * Builds the page layout of an RPC entity.
 */
public class DefaultRpcPageBuilder implements PageBuilder<Object, Object> {
}
