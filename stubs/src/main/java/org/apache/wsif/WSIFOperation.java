/*
 * Stand-in for Apache WSIF's org.apache.wsif.WSIFOperation (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif;

/**
 * One WSDL operation bound to a port by a provider; each instance runs one invocation.
 */
public interface WSIFOperation
{
	WSIFMessage createInputMessage();

	WSIFMessage createOutputMessage();

	WSIFMessage createFaultMessage();

	void executeInputOnlyOperation(WSIFMessage input) throws WSIFException;

	/**
	 * @return true when the output message was filled, false when the fault message was
	 */
	boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
		throws WSIFException;
}
