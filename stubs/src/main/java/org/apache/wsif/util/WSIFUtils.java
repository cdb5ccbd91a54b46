/*
 * Stand-in for Apache WSIF's org.apache.wsif.util.WSIFUtils (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif.util;

import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Operation;

/**
 * Lookups of binding operations.
 */
public class WSIFUtils
{
	/**
	 * The binding operation of the given name; a null input or output name matches any.
	 */
	public static BindingOperation getBindingOperation(Binding binding, String operationName, String inputName, String outputName)
	{
		if (binding == null || operationName == null)
			return null;
		for (Iterator<?> it = binding.getBindingOperations().iterator(); it.hasNext();)
		{
			BindingOperation bop = (BindingOperation)it.next();
			if (operationName.equals(bop.getName())
				&& (inputName == null || (bop.getBindingInput() != null && inputName.equals(bop.getBindingInput().getName())))
				&& (outputName == null || (bop.getBindingOutput() != null && outputName.equals(bop.getBindingOutput().getName()))))
				return bop;
		}
		return null;
	}

	/**
	 * The binding operation for the port type operation: the one that refers to it, else the first
	 * of the same name.
	 */
	public static BindingOperation getBindingOperation(Binding binding, Operation operation)
	{
		if (binding == null || operation == null)
			return null;
		for (Iterator<?> it = binding.getBindingOperations().iterator(); it.hasNext();)
		{
			BindingOperation bop = (BindingOperation)it.next();
			if (bop.getOperation() == operation)
				return bop;
		}
		return getBindingOperation(binding, operation.getName(), null, null);
	}
}
