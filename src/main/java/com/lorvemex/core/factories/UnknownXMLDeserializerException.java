package com.lorvemex.core.factories;

/**
 * Plain checked exception that carries a message only, with no XML binding.
 */
public class UnknownXMLDeserializerException extends Exception {

    /** Serial Version UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new exception.
     * 
     * @param message
     *            the new exception.
     */
    public UnknownXMLDeserializerException(final String message) {
        super(message);
    }
}
