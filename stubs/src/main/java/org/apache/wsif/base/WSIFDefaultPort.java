/*
 * Stand-in for Apache WSIF's org.apache.wsif.base.WSIFDefaultPort (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif.base;

import java.io.Serializable;
import java.util.List;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFPort;

/**
 * Base class of the providers' ports.
 */
public abstract class WSIFDefaultPort implements WSIFPort, Serializable
{
	private static final long serialVersionUID = 1L;

	public boolean supportsAsync()
	{
		return false;
	}

	/**
	 * The one extensibility element of the given type in extElems, or null if there is none.
	 * 
	 * @param ctx the WSDL object owning extElems, named in the error
	 * @throws WSIFException when there is more than one
	 */
	public Object getExtElem(Object ctx, Class<?> type, List<?> extElems) throws WSIFException
	{
		Object found = null;
		if (extElems != null)
		{
			for (Object o : extElems)
			{
				if (type.isInstance(o))
				{
					if (found != null)
						throw new WSIFException("more than one " + type.getName() + " in " + ctx);
					found = o;
				}
			}
		}
		return found;
	}

	/**
	 * Key of an operation signature, for caching operations by name, input and output name.
	 */
	protected String getKey(String operationName, String inputName, String outputName)
	{
		return operationName + ":" + inputName + ":" + outputName;
	}
}
