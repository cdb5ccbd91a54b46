/*
 * Specialises TransactionException for handler failures, defining string constants for handler
 * error codes. Each constructor passes its arguments unchanged to TransactionException.
 */
package com.lorvemex.core.transaction;

import com.lorvemex.core.utilities.XMLException;

public class TransactionHandlerException extends TransactionException
{
    static final long					serialVersionUID			= 1L;
	/**
	 * Code must refer to this constant as NOT_INTIALISED, while the value it carries is
	 * "NotInitialised".
	 */
	public static final String			NOT_INTIALISED				= "NotInitialised";
	public static final String			INVALID_ITEM_TYPE			= "InvalidItemType";
	public static final String			FAILED_TO_RECALL			= "FailedToRecallTransaction";
	public static final String			FAILED_TO_COMPLETE			= "FailedToCompleteTransaction";
	public static final String			INVALID_PROCESSOR_TYPE		= "InvalidProcessorType";
	
	public TransactionHandlerException(String inErrorCode, String inMessage)
    {
        super(inErrorCode, inMessage);
    }

    public TransactionHandlerException(Throwable inCause)
    {
        super(inCause);
    }

    public TransactionHandlerException(XMLException inException)
    {
        super(inException);
    }

    public TransactionHandlerException(String inErrorCode, String inMessage, Throwable inCause)
    {
        super(inErrorCode, inMessage, inCause);
    }

	/**
	 * Reaches TransactionException's protected four-argument constructor, with the cause first and
	 * the data string last.
	 */
	protected TransactionHandlerException(Throwable inCause, String inErrorCode, String inMessage, String inData)
    {
        super(inCause, inErrorCode, inMessage, inData);
    }

}
