/*
 * Stand-in for Apache WSIF's org.apache.wsif.base.WSIFDefaultOperation (WSIF is not on Maven
 * Central). Only the members this project calls.
 */
package org.apache.wsif.base;

import java.io.Serializable;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;

/**
 * Base class of the providers' operations: creates empty messages and marks an operation used
 * once it has run, since an instance runs a single invocation.
 */
public abstract class WSIFDefaultOperation implements WSIFOperation, Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean closed = false;

	public WSIFMessage createInputMessage()
	{
		return new WSIFMessage();
	}

	public WSIFMessage createOutputMessage()
	{
		return new WSIFMessage();
	}

	public WSIFMessage createFaultMessage()
	{
		return new WSIFMessage();
	}

	/**
	 * Marks this operation used.
	 * 
	 * @throws WSIFException when it already was, so an instance is not run twice
	 */
	protected void close() throws WSIFException
	{
		if (closed)
			throw new WSIFException("operation already executed; create a new operation from the port");
		closed = true;
	}
}
