/*
 * Checked exception thrown by the parser, content handler and deserializer methods declared
 * alongside it; each constructor forwards only a message and/or cause to Exception.
 */
package com.lorvemex.core.entities;

public class XMLParseException extends Exception 
{
    /** <code>serialVersionUID</code> default serial version for the current version of this class */
    private static final long serialVersionUID = 1L;

    /**
     * Leaves both message and cause null.
     */
    public XMLParseException(){}
    
    public XMLParseException( final String message, final Throwable throwable )
    {
        super( message, throwable );
    }
    
    public XMLParseException( final String message )
    {
        super( message );
    }
    
    public XMLParseException( final Throwable throwable )
    {
        super( throwable );
    }
}
