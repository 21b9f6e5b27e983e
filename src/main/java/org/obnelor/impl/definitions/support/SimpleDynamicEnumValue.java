/*
 * Models one entry of an enum whose values are supplied at run time, holding a stored value, a
 * position, a name and a display text. Entries sort by ordinal, and getDeclaringClass lets a
 * subclass compare as its parent, as built-in enums do.
 */
package org.obnelor.impl.definitions.support;

import java.io.Serializable;

import org.obnelor.core.definitions.DynamicEnumValue;

public class SimpleDynamicEnumValue implements DynamicEnumValue, Comparable<Object>, Serializable {

	private static final long serialVersionUID = 1L;
	private String value;
	private int ordinal;
	private String name;
	private String display;

	public SimpleDynamicEnumValue(String value, int ordinal, String name, String display) {
		this.value = value;
		this.ordinal = ordinal;
		this.name = name;
		this.display = display;
	}

	/**
	 * Leaves value and display null and ordinal 0, so toString returns null for such an entry.
	 */
	public SimpleDynamicEnumValue(String name) {
		this.name = name;
	}

	@Override
	public String getValue() {
		return value;
	}

	public int getOrdinal() {
		return ordinal;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplay() {
		return display;
	}

	@Override
	public String toString() {
		return display;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int compareTo(Object o) {
		// An argument of any other type fails here with a ClassCastException; a null argument
		// fails on the next line instead.
		SimpleDynamicEnumValue other = (SimpleDynamicEnumValue)o;
		SimpleDynamicEnumValue self = this;
		if (self.getClass() != other.getClass() && // optimization
				self.getDeclaringClass() != other.getDeclaringClass()) {
			throw new ClassCastException();
		}
		// Ordinals 2 and 5 give -3, so lower ordinals sort first.
		return self.ordinal - other.ordinal;
	}

	@SuppressWarnings("rawtypes")
	public final Class getDeclaringClass() {
		Class clazz = getClass();
		Class zuper = clazz.getSuperclass();
		// Mirrors Enum.getDeclaringClass: an anonymous subclass reports its parent, so subclass
		// instances still compare with base instances.
		return zuper == Object.class ? clazz : zuper;
	}
}
