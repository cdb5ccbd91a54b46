package com.lorvemex.core.entities;

/**
 * A checked serialization failure that carries one of the numeric codes below.
 */
@SuppressWarnings("nls")
public class XMLSerializationException extends Exception
{
    /**
     * XMLSerialisationException  - error in reading/writing to XML
     */
    public static final int IO_ERROR = 1;

    /**
    * XMLSerialisationException  - JAXB problem
    */
    public static final int JAXB_ERROR = 2;
    /**
     * XMLSerialisationException  - unknown serialiser class type
     */
    public static final int UNKNOWN_SERIALISER = 2;

    /**
     * XMLSerialisationException  - No entity in the content
     */
    public static final int NULL_ENTITY = 3;

    /**
     * XMLSerialisationException  - Unexpected first tag found
     */
    public static final int UNEXPECTED_FIRST_TAG = 4;

    /**
     * XMLSerialisationException  - Invalid content type
     */
    public static final int INVALID_TYPE = 5;

    /**
     * XMLSerialisationException  - No serializer found for this entity
     */
    public static final int NO_SUITABLE_SERIALIZER = 6;

    /**
     * XMLSerialisationException  - Found an error in the serialization process
     */
    public static final int SERIALIZER_ERROR = 7;

    /**
     * <code>serialVersionUID</code> default serial version for the current version of this class
     */
    private static final long serialVersionUID = 1L;

    /**
     * One of the code constants above, or 0 if none was given. JAXB_ERROR and UNKNOWN_SERIALISER
     * share the value 2, so getCode cannot tell those two apart.
     */
    private int code = 0;

    /**
     * Records the code next to the message.
     */
    public XMLSerializationException( final int code, final String msg )
    {
        super( msg );

        this.code = code;
    }

    /**
     * Records the code, the message and the nested cause.
     */
    public XMLSerializationException( final int code, final String msg, final Throwable nested )
    {
        super( msg, nested );

        this.code = code;
    }

    /**
     * Returns the code given at construction.
     */
    public int getCode()
    {
        return code;
    }

}
