package org.obnelor.impl.terminal.support.proxy;

import java.util.List;

/**
 * A class of the terminal engine, which is not part of this program; the configuration only creates and configures it.
 */
public class ScreenEntityMethodInterceptor {

	private List<ScreenEntityProxyHandler> proxyHandlers;

	/**
	 * The list reference is stored as given, so the handlers keep their order.
	 */
	public void setProxyHandlers(List<ScreenEntityProxyHandler> proxyHandlers) {
		this.proxyHandlers = proxyHandlers;
	}
}
