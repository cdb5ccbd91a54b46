/*
 * Stand-in for Apache WSIF's org.apache.wsif.WSIFPort (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif;

/**
 * A WSDL port made invocable by the provider of its binding.
 */
public interface WSIFPort
{
	WSIFOperation createOperation(String operationName) throws WSIFException;

	WSIFOperation createOperation(String operationName, String inputName, String outputName) throws WSIFException;

	boolean supportsAsync();
}
