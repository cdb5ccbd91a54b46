package com.lorvemex.core.web.authentication.filters;

/**
 * Thrown when a session cannot be authorised against the identity server, for example when the
 * authorisation code is missing or the returned token fails validation.
 */
public class SessionAuthenticationException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; no cause is attached.
	 */
	public SessionAuthenticationException(String message)
	{
		super(message);
	}
}
