package com.lorvemex.core.database.queryTranslators;

/**
 * An exception thrown when a query translator cannot translate a data type.
 */
public class UnsupportedTypeException extends Exception
{
    /**
     * The serial version number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message naming the data type that could not be translated.
     */
    public UnsupportedTypeException(String message)
    {
        // The message is passed to Exception, so getMessage returns it.
        super(message);
    }
}
