package com.lorvemex.core.utilities;

/**
 * Thrown when a property or method cannot be found or invoked by reflection; the cause, when
 * present, is the underlying reflection failure (for example an InvocationTargetException). It
 * is checked, so callers must handle it.
 */
public class ReflectionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ReflectionException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying reflection failure as the cause, so its stack trace is reported along
	 * with this one.
	 */
	public ReflectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
