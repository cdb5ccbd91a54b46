/*
 * Stand-in for Apache WSIF's org.apache.wsif.providers.ProviderUtils (WSIF is not on Maven
 * Central). Only the members this project calls.
 */
package org.apache.wsif.providers;

import java.util.List;

import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

/**
 * Checks for the document/literal "wrapped" pattern: a single message part whose element is named
 * after the operation (input) or the operation plus "Response" (output).
 */
public class ProviderUtils
{
	public static boolean isUnwrapable(Operation op)
	{
		if (op == null || op.getInput() == null || op.getInput().getMessage() == null)
			return false;
		if (getWrapperPart(op.getInput().getMessage().getOrderedParts(null), op.getName()) == null)
			return false;
		if (op.getOutput() != null && op.getOutput().getMessage() != null)
			return getWrapperPart(op.getOutput().getMessage().getOrderedParts(null), op.getName() + "Response") != null;
		return true;
	}

	/**
	 * The only part of the list when its element's local name is the given name, else null.
	 */
	public static Part getWrapperPart(List<?> parts, String operationName)
	{
		if (parts == null || parts.size() != 1 || operationName == null)
			return null;
		Part part = (Part)parts.get(0);
		QName element = part.getElementName();
		return element != null && operationName.equals(element.getLocalPart()) ? part : null;
	}
}
