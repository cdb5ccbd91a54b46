package com.lorvemex.core.utilities;

/**
 * Arithmetic processing or conversion error
 */

public class MathArithmeticException extends ArithmeticException
{
    /**
     * <p>
     * Default constructor.
     * </p>
     */

    public MathArithmeticException()
    {
    }

    /**
     * Constructor that stores the given detailed message.
     * @param message Error message.
     */

    public MathArithmeticException(String message)
    {
        // The message is passed unchanged to ArithmeticException. There is no constructor that
        // takes a cause.
        super(message);
    }
}
