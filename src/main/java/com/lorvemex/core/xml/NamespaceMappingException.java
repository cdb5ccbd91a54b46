/*
 * Carries a numeric reason for a namespace mapping failure, together with a message text that
 * getMessage returns in place of the superclass message.
 */
package com.lorvemex.core.xml;

/**
 * The class NamespaceMappingException defines an exceptional condition that occurred
 * while trying to map a namespace
 */
public class NamespaceMappingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public static final int     CODE_NONE                   = 0;
    public static final int     CODE_PREFIX_ALREADY_USED    = 10;
    public static final int     CODE_NAMESPACE_ALREAY_MAPPED = 20;
    public static final int     CODE_NO_SUCH_NAMESPACE      = 30;
    public static final String  MSG_NONE                        = "None";
    public static final String  MSG_PREFIX_ALREADY_USED         = "Prefix already used";
    public static final String  MSG_NAMESPACE_ALREAY_MAPPED     = "Namespace already mapped";
    public static final String  MSG_NO_SUCH_NAMESPACE           = "No such namespace";

    private int         errorCode       = 0;
    private String      description     = MSG_NONE;

    /**
     * The code-only constructor derives the text from the code; for example, code 20 gives
     * "Namespace already mapped".
     */
    public NamespaceMappingException(int errorCode)
    {
        super(MSG_NONE);
        this.errorCode = errorCode;
        setMessage(getMsgForCode(errorCode));
    }

    /**
     * description stays MSG_NONE here, so getMessage returns "None" instead of message unless
     * setMessage is called.
     */
    public NamespaceMappingException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode()  {return this.errorCode;}

    public void setMessage(String message) {description = message;}

    public String getMessage()
    {
        // The superclass message is used only after setMessage(null).
        if (description != null)
            return description;
        else
            return super.getMessage();
    }

    private String getMsgForCode(int code)
    {
        switch (code)
        {
            case 0: return MSG_NONE;
            case CODE_PREFIX_ALREADY_USED: return MSG_PREFIX_ALREADY_USED;
            case CODE_NAMESPACE_ALREAY_MAPPED: return MSG_NAMESPACE_ALREAY_MAPPED;
            case CODE_NO_SUCH_NAMESPACE: return MSG_NO_SUCH_NAMESPACE;
            // Any code other than the four defined ones maps to an empty string.
            default: return "";
        }
    }




}
