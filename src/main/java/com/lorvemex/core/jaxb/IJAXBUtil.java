/*
 * Converts objects to and from a form JAXB can process.
 */
package com.lorvemex.core.jaxb;

public interface IJAXBUtil
{
	public Object convertToJAXBFriendlyObject(Object jsonEntity);
	public Object convertFromJAXBFriendlyObject(Object jaxbEntity);
}
