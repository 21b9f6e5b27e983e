/*
 * Exception for a rejected RPC field. Besides the message and cause, it can carry the field's name
 * and a second, original name. Both names stay null unless a constructor that takes them is used.
 */
package org.obnelor.impl.validator;

import org.obnelor.core.exceptions.OpenLegacyRuntimeException;

public class RpcFieldValidationException extends OpenLegacyRuntimeException {

	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the two constructors with name arguments and read back through getFieldName and
	 * getOriginalName.
	 */
	private String fieldName;
	private String originalName;


	public RpcFieldValidationException() {
	}

	public RpcFieldValidationException(String message) {
		super(message);
	}

	public RpcFieldValidationException(String message, Exception cause) {
		super(message, cause);
	}

	public RpcFieldValidationException(Exception cause) {
		super(cause);
	}

	public RpcFieldValidationException(String message, String fieldName, String originalName) {
		super(message);
		this.fieldName = fieldName;
		this.originalName = originalName;
	}

	public RpcFieldValidationException(String message, String fieldName, String originalName, Exception cause) {
		super(message, cause);
		this.fieldName = fieldName;
		this.originalName = originalName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getOriginalName() {
		return originalName;
	}
}
