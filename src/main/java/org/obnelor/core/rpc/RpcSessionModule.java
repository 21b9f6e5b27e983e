package org.obnelor.core.rpc;

import org.obnelor.core.modules.SessionModule;

/**
 * A module of an RPC session.
 */
public interface RpcSessionModule extends SessionModule {
}
