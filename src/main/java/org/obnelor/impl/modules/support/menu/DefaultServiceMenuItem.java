/*
 * One node in a service menu tree. It holds the service and method it points to, a display label
 * and its depth in the tree. Children go into a list that getMenuItems returns directly, so
 * callers build submenus by adding to that list.
 */
package org.obnelor.impl.modules.support.menu;

import java.util.ArrayList;
import java.util.List;

import org.obnelor.core.modules.menu.ServiceMenuItem;

public class DefaultServiceMenuItem implements ServiceMenuItem {

	/**
	 * Starts empty and is never replaced, so getMenuItems always returns this same live list.
	 */
	private List<ServiceMenuItem> menuItems = new ArrayList<ServiceMenuItem>();
	private String serviceName;
	private String methodName;
	private String displayName;
	private int depth;

	public DefaultServiceMenuItem(String serviceName, String methodName, String displayName, int depth) {
		this.serviceName = serviceName;
		this.methodName = methodName;
		this.displayName = displayName;
		this.depth = depth;
	}

	public List<ServiceMenuItem> getMenuItems() {
		return menuItems;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getDepth() {
		return depth;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getMethodName() {
		return methodName;
	}
}
