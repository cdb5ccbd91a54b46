/*
 * Stand-in for Apache WSIF's org.apache.wsif.providers.jms.WSIFDynamicProvider_Jms (WSIF is not
 * on Maven Central). This stand-in does not carry WSIF's JMS transport: it claims the JMS binding
 * namespace and refuses to build ports for it.
 */
package org.apache.wsif.providers.jms;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.providers.WSIFDynamicTypeMap;
import org.apache.wsif.spi.WSIFProvider;

/**
 * Provider for the JMS binding namespace; a JMS port fails with a WSIFException naming it.
 */
public class WSIFDynamicProvider_Jms implements WSIFProvider
{
	private static final String[] namespaces = { "http://schemas.xmlsoap.org/wsdl/jms/" };

	public WSIFPort createDynamicWSIFPort(Definition def, Service service, Port port, WSIFDynamicTypeMap typeMap)
		throws WSIFException
	{
		throw new WSIFException("JMS bindings are not supported (port " + port.getName() + ")");
	}

	public String[] getBindingNamespaceURIs()
	{
		return namespaces.clone();
	}
}
