/*
 * Exception raised when a field value fails validation. The constructors that take a field name
 * and an original name record which field failed, so the getters can report it by either name.
 */
package org.obnelor.impl.rpc.validator;

import org.obnelor.core.exceptions.OpenLegacyRuntimeException;

/**
 * field validation exception.
 */
public class RpcFieldValidationException extends OpenLegacyRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Both stay null when one of the first four constructors is used.
     */
    private String fieldName;
    private String originalName;

    public RpcFieldValidationException() {
    }

    public RpcFieldValidationException(String message) {
        super(message);
    }

    public RpcFieldValidationException(String message, Exception e) {
        super(message, e);
    }

    public RpcFieldValidationException(Exception e) {
        super(e);
    }

    public RpcFieldValidationException(String message, String fieldName, String originalName) {
        super(message);
        this.fieldName = fieldName;
        this.originalName = originalName;
    }

    /**
     * Used when a parsing or conversion error caused the failure, keeping that error as the cause.
     */
    public RpcFieldValidationException(String message, String fieldName, String originalName, Exception e) {
        super(message, e);
        this.fieldName = fieldName;
        this.originalName = originalName;
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getFieldName() {
        return fieldName;
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getOriginalName() {
        return originalName;
    }

}
