/*
 * Checked exception thrown by the data transformers, carrying a message, an underlying cause, or
 * both.
 */
package com.lorvemex.core.data.transformer;

public class DataTransformException
	extends Exception
	{
	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	public
	DataTransformException()
		{
		super();
		}

	public
	DataTransformException(String message)
		{
		super(message);
		}

	public
	DataTransformException(Throwable cause)
		{
		super(cause);
		}

	public
	DataTransformException(String message, Throwable cause)
		{
		super(message, cause);
		}
	}
