package com.lorvemex.core.servers;

import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;

import javax.xml.namespace.QName;

/**
 * Reflective-style entry into an entity server by service QName and method name; arguments travel
 * in one wrapper object, and failures surface as XMLException.
 */
public interface IEntityServerService {

	/**
	 * This interface method provides users of the ServerService with means to determine if the
	 * ServerService can reach its intended target, without having to provide any other arguments.
	 */
	void ping();

	/**
	 * Call a method on a Entity Server via its service
	 * 
	 * @param serverServiceName
	 *            the service to query
	 * @param methodName
	 *            the method to call
	 * @param arguments
	 *            the list of arguments to pass to the method
	 * @return the return value
	 * @throws XMLException
	 */
	Object invokeEntityServer(QName serverServiceName, String methodName,
			IInvokeEntityServerArguments arguments) throws XMLException;

	/**
	 * Call a method on a Entity Server via its service and server Configuration
	 * 
	 * @param serverServiceName
	 *            the service to query
	 * @param methodName
	 *            the method to call
	 * @param arguments
	 *            the list of arguments to be passed to the method
	 * @param serverConfiguration
	 * @return the return value
	 * @throws XMLException
	 */
	Object invokeEntityServerWithServerConfig(QName serverServiceName,
			String methodName, IInvokeEntityServerArguments arguments,
			IServerConfiguration serverConfiguration) throws XMLException;

	/**
	 * Call a method on a Entity Server via its service and EPR reference
	 * 
	 * @param serverServiceName
	 *            the service to query
	 * @param methodName
	 *            the method to call
	 * @param arguments
	 *            the list of arguments to be passed to the method
	 * @param reference
	 * @return the return value
	 * @throws XMLException
	 */
	Object invokeEntityServerWithEPR(QName serverServiceName,
			String methodName, IInvokeEntityServerArguments arguments,
			IServiceEndpointReference reference) throws XMLException;

}
