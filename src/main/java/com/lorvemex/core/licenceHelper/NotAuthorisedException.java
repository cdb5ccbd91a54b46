package com.lorvemex.core.licenceHelper;

/**
 * Represents an illegal licence violation
 */
public class NotAuthorisedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Type codes are single bit values that fill the low 16 bits of a combined error code.
     */
    public enum ErrorType
    {
        UNSPECIFIED_ERROR(0),
        NO_LICENCE(2),
        INVALID_LICENCE(4),
        REFUSED_LICENCE(8),
        EXPIRED_LICENCE(16);



        /** The type code */
        private int typeCode;


        private ErrorType(int typeCode)
        {
            this.typeCode = typeCode;
        }


        public int getTypeCode()
        {
            return typeCode;
        }
    }



    /**
     * Several constants share a value, so the codes cannot tell them apart, e.g.
     * INVALID_OPERATION, INVALID_LICENCE and INVALID_SERIAL are all 4.
     */
    public final static int UNSPECIFIED_ERROR     = getErrorCode(ErrorType.UNSPECIFIED_ERROR,0);
    public final static int MISSING_OPERATION     = getErrorCode(ErrorType.UNSPECIFIED_ERROR,0);
    public final static int INVALID_OPERATION     = getErrorCode(ErrorType.INVALID_LICENCE,0);
    public final static int INVALID_LICENCE       = getErrorCode(ErrorType.INVALID_LICENCE,0);
    public final static int INVALID_SERIAL        = getErrorCode(ErrorType.INVALID_LICENCE,0);
    public final static int LICENCE_EXPIRED       = getErrorCode(ErrorType.EXPIRED_LICENCE,0);
    public final static int LICENCE_REFUSED       = getErrorCode(ErrorType.REFUSED_LICENCE,0);
    public final static int INVALID_DEVICE_TYPE   = getErrorCode(ErrorType.REFUSED_LICENCE,0);


    private int code;

    public NotAuthorisedException()
    {
        super(""+UNSPECIFIED_ERROR);
        code = UNSPECIFIED_ERROR;
    }

    public NotAuthorisedException(int code)
    {
        super(""+code);
        this.code = code;
    }

    /**
     * A code that does not parse as an integer becomes UNSPECIFIED_ERROR, while the original text
     * is still kept as the message.
     */
    public NotAuthorisedException(String code)
    {
        super(code);
        try
        {
            this.code = Integer.parseInt(code);
        }
        catch(Exception ex)
        {
            this.code = UNSPECIFIED_ERROR;
        }
    }

    public int getCode()
    {
        return code;
    }


    @Override
    public String toString()
    {
        return super.toString()
               + " (" + String.valueOf(getErrorType(code)) + ", code="+code+")";
    }

    /**
     * This method does not do anything so that we can create instances of this exception
     * without the performance penalty imposed by {@link Thread#getStackTrace()}.
     */
    @Override
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }


    /**
     * Gets the error code, composed of an ERROR_TYPE and a USER_CODE
     * @param errorType the @link ErrorType
     * @param userCode the user part, stored in the upper 16 bits
     * @return the combined error code
     */
    public static int getErrorCode(ErrorType errorType, int userCode)
    {
        // Example: EXPIRED_LICENCE with user code 3 gives 16 | (3 << 16) = 196624.
        return (errorType.getTypeCode()) | (userCode << 16);
    }


    /**
     * Gets the @link ErrorType for this error code
     * @param errorCode
     * @return the type, or null if no type matches
     */
    public static ErrorType getErrorType(int errorCode)
    {
        //extract the system code
        int systemCode = (errorCode & 0xFFFF);

        //find the type matching the system code
        for(ErrorType possibleType : ErrorType.values())
        {
            if(possibleType.getTypeCode() == systemCode)
            {
                return possibleType;
            }
        }

        return null;
    }


    /**
     * Gets the user code for this error
     * @param errorCode
     * @return the user code
     */
    public static int getUserPart(int errorCode)
    {
        // An arithmetic shift, so a user code with its top bit set comes back negative.
        return (errorCode >> 16);
    }
}
