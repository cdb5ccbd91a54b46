/*
 * Checked exception with the four standard constructor forms: empty, with a message, with a cause,
 * and with both.
 */
package com.lorvemex.core.utilities;

public class IncompatibleTypeException extends Exception 
{
	private static final long serialVersionUID = 1L;

	/**
	 * With only a cause, Throwable uses the cause's toString as the message.
	 */
	public IncompatibleTypeException(Throwable e)
	{
		super(e);
	}
	
	public IncompatibleTypeException()
	{
		super();
	}
	
	public IncompatibleTypeException(String message)
	{
		super(message);
	}
	
	public IncompatibleTypeException(String message, Throwable e)
	{
		super(message, e);
	}
}
