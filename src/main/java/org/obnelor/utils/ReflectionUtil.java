package org.obnelor.utils;

import java.util.ArrayList;
import java.util.List;

import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

/**
 * Creates objects by class or class name.
 */
public class ReflectionUtil {

	/**
	 * Class.forName initializes the class through this class's loader. An unknown name throws
	 * ClassNotFoundException.
	 */
	public static Object newInstance(String className) throws ClassNotFoundException {
		return newInstance(Class.forName(className));
	}

	/**
	 * Uses the no-argument constructor, even a private one.
	 */
	public static Object newInstance(Class<?> type) {
		try {
			// getDeclaredConstructor also finds a private constructor, which BeanUtils makes
			// accessible. A missing or failing constructor surfaces as OpenLegacyRuntimeException.
			return BeanUtils.instantiateClass(type.getDeclaredConstructor());
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new OpenLegacyRuntimeException("Cannot create an instance of " + type.getName(), e);
		}
	}

	/**
	 * A list of count new elements of the named class; elements of a class without a no-argument
	 * constructor stay null.
	 */
	public static List<Object> newListInstance(String elementClassName, int count) throws ClassNotFoundException {
		Class<?> elementType = Class.forName(elementClassName);
		List<Object> list = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			// hasConstructor asks for a public no-argument constructor, so a class with only a
			// private one gets null elements, unlike newInstance. A negative count throws
			// IllegalArgumentException.
			list.add(ClassUtils.hasConstructor(elementType) ? newInstance(elementType) : null);
		}
		return list;
	}
}
