package com.lorvemex.core.utilities;

/**
 * <p>
 * Thrown when a nested object is null
 * </p>
 */

public class NullNestedObjectException extends IllegalArgumentException
{
    /**
     * Unique identifier to satisfy serializability requirements
     */
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a <code>NullNestedObjectException</code> with no detail message
     */

    public NullNestedObjectException()
    {
        // Being an IllegalArgumentException, this is unchecked. Catch blocks for
        // IllegalArgumentException also catch it.
        super();
    }

    /**
     * Constructs a <code>NullNestedObjectException</code> with the specified detail message and cause
     * @param message the detailed message (which is saved for later retrieval by the {@link #getMessage} method).
     * @param cause the cause (which is saved for later retrieval by the {@link #getCause} method). (A null value is permitted, and
     * indicates that the cause is nonexistent or unknown.)
     */

    public NullNestedObjectException(String message, Throwable cause)
    {
        // Either argument may be null.
        super(message, cause);
    }

    /**
     * Constructs a <code>NullNestedObjectException</code> with the specified detail message
     * @param message the detail message. The detail message is saved for later retrieval by the {@link #getMessage()} method.
     */

    public NullNestedObjectException(String message)
    {
        super(message);
    }

    /**
     * Constructs a <code>NullNestedObjectException</code> with the specified cause
     * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt> value is
     * permitted, and indicates that the cause is nonexistent or unknown.)
     */

    public NullNestedObjectException(Throwable cause)
    {
        // With only a cause given, the detail message becomes the cause's toString(), or null when
        // the cause is null.
        super(cause);
    }

}
