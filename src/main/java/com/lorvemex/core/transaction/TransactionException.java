/*
 * A transaction failure built on XMLException. Each constructor passes its arguments to a
 * superclass constructor and adds no state.
 */
package com.lorvemex.core.transaction;

import com.lorvemex.core.utilities.XMLException;

public class TransactionException extends XMLException
{

    private static final long serialVersionUID = -1L;

    public TransactionException()
    {
        super();
    }

    public TransactionException(String inDescription)
    {
        super(inDescription);
    }

    public TransactionException(String inCode, String inDescription)
    {
        super(inCode, inDescription);
    }

    public TransactionException(String inCode, String inDescription, String inData)
    {
        super(inCode, inDescription, inData);
    }

    public TransactionException(Throwable inCause)
    {
        super(inCause);
    }

    /**
     * The cause moves to the front in the superclass call, followed by the code and the message.
     */
    public TransactionException(String inErrorCode, String inMessage, Throwable inCause)
    {
        super(inCause, inErrorCode, inMessage);
    }

    public TransactionException(XMLException inException)
    {
        super(inException);
    }

    public TransactionException(String inMessage, XMLException inException)
    {
        super(inMessage, inException);
    }

    public TransactionException(String inMessage, Throwable inThrowable)
    {
        super(inMessage, inThrowable);
    }

    /**
     * Being protected, this is reachable only from subclasses and this package, and it is the only
     * form here that takes a data string together with a cause.
     */
    protected TransactionException(Throwable inCause, String inErrorCode, String inDescription, String inData)
    {
        super(inCause, inErrorCode, inDescription, inData);
    }
}
