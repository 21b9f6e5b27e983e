package org.obnelor.impl.rpc.support;

import org.obnelor.impl.support.AbstractRegistryLoader;

/**
 * Loads RPC entities with the loaders of the RPC packages.
 */
public class DefaultRpcRegistryLoader extends AbstractRegistryLoader {
}
