/*
 * Stand-in for Apache WSIF's org.apache.wsif.WSIFService (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;

import org.apache.wsif.providers.WSIFDynamicTypeMap;
import org.apache.wsif.spi.WSIFProvider;
import org.apache.wsif.util.WSIFPluggableProviders;

/**
 * The ports of one WSDL service that implement one port type. A port is made invocable by the
 * provider registered in WSIFPluggableProviders for the namespace of its binding's extension
 * element (soap:binding, java:binding, ...).
 */
public class WSIFService
{
	private final Definition definition;
	private final Service service;
	private final PortType portType;
	private final Map<String, Port> ports = new LinkedHashMap<String, Port>();
	private final WSIFDynamicTypeMap typeMap = new WSIFDynamicTypeMap();

	WSIFService(Definition definition, Service service, PortType portType) throws WSIFException
	{
		this.definition = definition;
		this.service = service;
		this.portType = portType;
		for (Iterator<?> it = service.getPorts().values().iterator(); it.hasNext();)
		{
			Port port = (Port)it.next();
			Binding binding = port.getBinding();
			if (binding != null && binding.getPortType() != null && portType.getQName().equals(binding.getPortType().getQName()))
				ports.put(port.getName(), port);
		}
		if (ports.isEmpty())
			throw new WSIFException("service " + service.getQName() + " has no port of port type " + portType.getQName());
	}

	/**
	 * The first port, in WSDL order, whose binding has a provider.
	 */
	public WSIFPort getPort() throws WSIFException
	{
		for (Port port : ports.values())
		{
			WSIFPort wsifPort = createPort(port);
			if (wsifPort != null)
				return wsifPort;
		}
		throw new WSIFException("no provider found for any port of service " + service.getQName() + ": " + ports.keySet());
	}

	public WSIFPort getPort(String portName) throws WSIFException
	{
		Port port = ports.get(portName);
		if (port == null)
			throw new WSIFException("port '" + portName + "' is not available in service " + service.getQName() + " for port type " + portType.getQName() + "; available: " + ports.keySet());
		WSIFPort wsifPort = createPort(port);
		if (wsifPort == null)
			throw new WSIFException("no provider found for the binding of port '" + portName + "'");
		return wsifPort;
	}

	private WSIFPort createPort(Port port) throws WSIFException
	{
		for (Object o : port.getBinding().getExtensibilityElements())
		{
			String ns = ((ExtensibilityElement)o).getElementType().getNamespaceURI();
			WSIFProvider provider = WSIFPluggableProviders.getProvider(ns);
			if (provider != null)
			{
				WSIFPort wsifPort = provider.createDynamicWSIFPort(definition, service, port, typeMap);
				if (wsifPort != null)
					return wsifPort;
			}
		}
		return null;
	}
}
