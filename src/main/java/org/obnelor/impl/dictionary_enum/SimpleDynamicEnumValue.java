/*
 * Holds one dynamic enum entry: its stored value, ordinal, generated name and display text, with
 * no setters. It sorts by ordinal and prints as its display text, in the way Java enums compare
 * and print.
 */
package org.obnelor.impl.dictionary_enum;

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
	 * Name-only instance: value and display stay null and ordinal is 0, so toString returns null.
	 */
	public SimpleDynamicEnumValue(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public int getOrdinal() {
		return ordinal;
	}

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
	public int compareTo(Object o) {
		// An argument of any other type fails at this cast with ClassCastException.
		SimpleDynamicEnumValue other = (SimpleDynamicEnumValue)o;
		SimpleDynamicEnumValue self = this;
		// Throws only when both the classes and the declaring classes differ, as Enum.compareTo
		// does.
		if (self.getClass() != other.getClass() &&
				self.getDeclaringClass() != other.getDeclaringClass()) {
			throw new ClassCastException();
		}
		// Example: ordinals 2 and 5 give -3, so the first sorts earlier.
		return self.ordinal - other.ordinal;
	}

	/**
	 * Returns this object's class, or its superclass when that superclass is not {@link Object}, so a
	 * subclass instance compares with a base instance.
	 */
	@SuppressWarnings("unchecked")
	public final Class getDeclaringClass() {
		Class clazz = getClass();
		Class zuper = clazz.getSuperclass();
		return (zuper == Object.class) ? clazz : zuper;
	}

}
