package com.lorvemex.core.factories;

/**
 * Plain checked exception that carries a message only, with no XML binding.
 */
public class UnknownXMLSerializerException extends Exception {

    /** Serial Version UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new exception.
     * 
     * @param message
     *            the new exception.
     */
    public UnknownXMLSerializerException(final String message) {
        super(message);
    }
}
