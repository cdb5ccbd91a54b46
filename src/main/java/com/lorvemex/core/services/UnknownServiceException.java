package com.lorvemex.core.services;

/**
 * An exception to report back an unknown service to the client.
 *
 */
public class UnknownServiceException extends ServiceException
{
	private static final long serialVersionUID = 1L;

	public UnknownServiceException( final String message )
	{
		// Always uses the UnknownService code.
		super( ServiceException.UNKOWN_SERVICE, message );
	}

}
