package com.lorvemex.core.utilities;

/**
 * Thrown when a "${key}" placeholder cannot be resolved, or refers back to itself. It is
 * checked, so callers must handle it.
 */
public class UnresolvedPropertyException extends Exception
{
	/**
	 * Keep this fixed unless the serialized form has to change.
	 */
	private static final long serialVersionUID = 1L;

	public UnresolvedPropertyException(String message)
	{
		super(message);
	}
}
