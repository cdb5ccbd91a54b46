/*
 * Service failure carrying a string code from the constants below plus a message, optionally
 * wrapping a cause; subclasses fix the code, e.g. InvalidServiceOperationException passes
 * INVALID_SERVICE_OPERATION.
 */
package com.lorvemex.core.services;

import com.lorvemex.core.utilities.XMLException;

/**
 * An exception to report back any service exception to the client.
 *
 */
public class ServiceException extends XMLException
{
	public final static String REMOTE_EXCEPTION = "RemoteException";
	public final static String COULD_NOT_MAKE_SERVICE = "CouldNotMakeService";
	public final static String COULD_FIND_SERVICE = "CouldNotMakeService";
	public final static String UNKOWN_SERVICE = "UnknownService";
	public final static String COULD_NOT_GET_REPOSITORY = "CouldNotGetRepository";
	public final static String MANAGER_ERROR = "ManagerError";
	public final static String INVALID_SERVICE_OPERATION = "InvalidOperation";
	public final static String INVALID_DATA = "InvalidData";
	public final static String UNEXPECTED_EXCEPTION = "UnexpectedException";
	public final static String SERVICE_CALL_FAILED = "ServiceCallFailed";
	private static final long serialVersionUID = 1L;

	public ServiceException( final String code, final String message )
	{
		super( code, message );
	}

	/**
	 * The cause goes first here because the XMLException constructor takes its arguments in that
	 * order.
	 */
	public ServiceException( final String code, final String message, final Throwable e )
	{
		super( e, code, message );
	}

	/**
	 * Supplies only the cause; no code or message is passed.
	 */
	public ServiceException( final Throwable t )
	{
		super( t );
	}

}
