/*
 * Stand-in for Apache WSIF's org.apache.wsif.WSIFMessage (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message of named parts, kept in the order they were set.
 */
public class WSIFMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private final Map<String, Object> parts = new LinkedHashMap<String, Object>();

	/**
	 * The name of the WSDL fault a fault message stands for; none of the project's providers names
	 * its faults, so it is null.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @throws WSIFException when the message has no part of that name
	 */
	public Object getObjectPart(String partName) throws WSIFException
	{
		if (!parts.containsKey(partName))
			throw new WSIFException("no part named '" + partName + "' in message " + parts.keySet());
		return parts.get(partName);
	}

	public void setObjectPart(String partName, Object value) throws WSIFException
	{
		if (partName == null)
			throw new WSIFException("a part needs a name");
		parts.put(partName, value);
	}

	public Iterator<String> getPartNames()
	{
		return new ArrayList<String>(parts.keySet()).iterator();
	}

	public Iterator<Object> getParts()
	{
		return new ArrayList<Object>(parts.values()).iterator();
	}
}
