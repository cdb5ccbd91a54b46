package com.lorvemex.core.xml.el;

/**
 * Thrown when an expression resolver cannot be found or an expression cannot be evaluated.
 */
public class ExpressionResolverException extends Exception {

    public ExpressionResolverException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause so its stack trace is not lost.
     */
    public ExpressionResolverException(String message, Throwable cause) {
        super(message, cause);
    }

}
