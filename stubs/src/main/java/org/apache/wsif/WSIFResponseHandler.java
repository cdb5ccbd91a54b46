/*
 * Stand-in for Apache WSIF's org.apache.wsif.WSIFResponseHandler (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif;

/**
 * Receives the outcome of an asynchronous request: the output message, or the fault message.
 */
public interface WSIFResponseHandler
{
	void executeAsyncResponse(WSIFMessage output, WSIFMessage fault);
}
