package com.lorvemex.core.services;

/**
 * An exception to report back an invalid service operation such as trying to start a started service.
 */
public class InvalidServiceOperationException extends ServiceException
{
	/**
	 * Always carries the INVALID_SERVICE_OPERATION code, so callers can tell it apart by code as
	 * well as by class.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidServiceOperationException( String message )
	{
		super( ServiceException.INVALID_SERVICE_OPERATION, message );
	}

}
