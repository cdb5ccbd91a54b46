/*
 * Stand-in for Apache WSIF's org.apache.wsif.WSIFException (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif;

/**
 * Checked failure of a WSIF service, port, operation or message.
 */
public class WSIFException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WSIFException(String message)
	{
		super(message);
	}

	public WSIFException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
