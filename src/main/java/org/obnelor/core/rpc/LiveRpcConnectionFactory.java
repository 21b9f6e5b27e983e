package org.obnelor.core.rpc;

/**
 * Opens connections to the real host; a connector supplies it as the bean &lt;key&gt;RpcConnectionFactory.
 */
public interface LiveRpcConnectionFactory extends RpcConnectionFactory {
}
