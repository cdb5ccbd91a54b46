/*
 * Checked exception declared by IEncryptingEntity's encrypt and decrypt when a property cannot be
 * encrypted or decrypted; each constructor hands its arguments straight to XMLException and adds
 * no state of its own.
 */
package com.lorvemex.core.entities;

import com.lorvemex.core.utilities.XMLException;

/**
 * Exception thrown when a property cannot be successfully
 * encrypted or decrypted
 */
public class PropertyEncryptionException extends XMLException 
{
    /** <code>serialVersionUID</code> default serial version for the current version of this class */ 
    private static final long serialVersionUID = 1L;

    public PropertyEncryptionException()
    {
        super();
    }

    public PropertyEncryptionException(final String errorCode)
    {
        super( errorCode );
    }

    public PropertyEncryptionException(
        final String errorCode,
        final String errorData )
    {
        super(errorCode, errorData);
    }
    
    public PropertyEncryptionException(final String message, final Throwable cause)
    {
        super( message, cause );
    }
    
    public PropertyEncryptionException( final XMLException cause )
    {
        // Carries the wrapped exception's error code and error data over into this one; a null
        // cause throws NullPointerException here, before the superclass constructor runs.
        super( cause, cause.getErrorCode(), cause.getErrorData() );
    }
    
    public PropertyEncryptionException(final Throwable cause)
    {
        super( cause );
    }
    
    public PropertyEncryptionException( final Throwable cause,
        final String errorCode,
        final String errorData )
    {
        super( cause, errorCode, errorData );
    }
}
