/*
 * Keeps an endpoint, an expression and a convertValue as plain mutable fields, with Lombok
 * supplying accessors and equals/hashCode over all three. The two nested subclasses also implement
 * the BindTo and BindFrom annotation interfaces, so a mapping built in code or copied from an
 * annotation can be passed wherever those annotations are read, such as the field mapping in
 * AbstractServiceBinder.
 */
package org.obnelor.impl.services.ws;

import java.lang.annotation.Annotation;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindTo;

@Getter
@Setter
@EqualsAndHashCode
public abstract class BindMapping {

	private String endpoint;

	private String expression;

	/**
	 * Copied from a wrapped annotation; otherwise "none" unless set.
	 */
	private String convertValue = "none";

	public BindMapping(String endpoint, String expression) {
		this.endpoint = endpoint;
		this.expression = expression;
	}

	public static class BindToMapping extends BindMapping implements BindTo {
		/**
		 * Copies all three annotation values, so this object answers exactly like the annotation
		 * it wraps.
		 */
		public BindToMapping(BindTo annotation) {
			super(annotation.endpoint(), annotation.expression());
			setConvertValue(annotation.convertValue());
		}

		/**
		 * Built this way, convertValue stays at "none" until a setter changes it.
		 */
		public BindToMapping(String endpoint, String expression) {
			super(endpoint, expression);
		}

		@Override
		public String endpoint() {
			return getEndpoint();
		}

		@Override
		public String expression() {
			return getExpression();
		}

		/**
		 * Reports BindTo, so code that inspects annotation types treats this object as that
		 * annotation.
		 */
		public Class<? extends Annotation> annotationType() {
			return BindTo.class;
		}

		@Override
		public String convertValue() {
			return getConvertValue();
		}
	}

	public static class BindFromMapping extends BindMapping implements BindFrom {
		public BindFromMapping(BindFrom annotation) {
			super(annotation.endpoint(), annotation.expression());
			setConvertValue(annotation.convertValue());
		}

		public BindFromMapping(String endpoint, String expression) {
			super(endpoint, expression);
		}

		/**
		 * Returns the endpoint, so value() and endpoint() always give the same string.
		 */
		public String value() {
			return getEndpoint();
		}

		@Override
		public String endpoint() {
			return getEndpoint();
		}

		@Override
		public String expression() {
			return getExpression();
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return BindFrom.class;
		}

		@Override
		public String convertValue() {
			return getConvertValue();
		}
	}
}
