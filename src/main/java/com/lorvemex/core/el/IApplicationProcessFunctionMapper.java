package com.lorvemex.core.el;

import java.lang.reflect.Method;

/**
 * Allows a context to define a method for resolving functions including additional information related to the execution state.
 * 
 */
public interface IApplicationProcessFunctionMapper
{
	/**
	 * Gives the mapper the context it resolves for, so functions may depend on the current
	 * execution state.
	 */
	public void setContext(IApplicationProcessELContext context);

	public Method resolveFunction(String prefix, String localName);

	/**
	 * Lists the function names available under the given prefix.
	 */
	public String[] getFunctionNames(String prefix);
}
