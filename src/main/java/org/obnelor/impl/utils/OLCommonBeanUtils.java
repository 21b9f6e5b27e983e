package org.obnelor.impl.utils;

import java.util.Collections;

import org.obnelor.impl.services.ws.DirectServiceBinder;
import org.obnelor.impl.services.ws.MSBinder;
import org.obnelor.impl.services.ws.ServiceBinder;

/**
 * Utility class containing common beans methods for use with Java Configuration
 */
public class OLCommonBeanUtils {

	/**
	 * Superseded by newServiceBinder; each call returns a new MSBinder.
	 */
	@Deprecated
	public static ServiceBinder serviceBinder() {
		return new MSBinder();
	}

	/**
	 * Each call returns a new binder built with an empty list.
	 */
	public static ServiceBinder newServiceBinder() {
		return new DirectServiceBinder(Collections.emptyList());
	}
}
