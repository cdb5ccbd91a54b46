/*
 * Stand-in for Apache WSIF's org.apache.wsif.spi.WSIFProvider (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif.spi;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.providers.WSIFDynamicTypeMap;

/**
 * Makes WSDL ports of the bindings it knows invocable. Implementations are listed in
 * META-INF/services/org.apache.wsif.spi.WSIFProvider and need a public no-argument constructor.
 */
public interface WSIFProvider
{
	/**
	 * @return the port, or null when this provider cannot handle the port's binding
	 */
	WSIFPort createDynamicWSIFPort(Definition def, Service service, Port port, WSIFDynamicTypeMap typeMap)
		throws WSIFException;

	String[] getBindingNamespaceURIs();
}
