/*
 * Unchecked, so SDK methods can throw it without a throws clause.
 */
package com.velvonex.base.exception;

/**
 * Thrown when the game calls the SDK wrongly.
 */
public class VelvonexRuntimeException extends RuntimeException {

    public VelvonexRuntimeException(String message) {
        super(message);
    }
}
