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
 * A message of named parts, kept in the order they were set. A fault message may carry the name
 * of the WSDL fault it stands for.
 */
public class WSIFMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private final Map<String, Object> parts = new LinkedHashMap<String, Object>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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
