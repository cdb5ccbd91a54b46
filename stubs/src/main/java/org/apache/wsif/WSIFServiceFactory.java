/*
 * Stand-in for Apache WSIF's org.apache.wsif.WSIFServiceFactory (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

/**
 * Builds WSIFService objects for a service and port type of a WSDL definition.
 */
public class WSIFServiceFactory
{
	public static WSIFServiceFactory newInstance()
	{
		return new WSIFServiceFactory();
	}

	/**
	 * @param service the service, or null for the first service with a port of the port type
	 * @param portType the port type, or null for the port type of the service's first port
	 */
	public WSIFService getService(Definition def, Service service, PortType portType) throws WSIFException
	{
		if (def == null)
			throw new WSIFException("no WSDL definition given");
		if (service == null)
		{
			if (portType == null)
				throw new WSIFException("a service or a port type must be given");
			for (Iterator<?> it = def.getAllServices().values().iterator(); it.hasNext() && service == null;)
			{
				Service candidate = (Service)it.next();
				for (Iterator<?> ports = candidate.getPorts().values().iterator(); ports.hasNext();)
				{
					Port port = (Port)ports.next();
					if (port.getBinding() != null && port.getBinding().getPortType() != null
						&& portType.getQName().equals(port.getBinding().getPortType().getQName()))
					{
						service = candidate;
						break;
					}
				}
			}
			if (service == null)
				throw new WSIFException("no service in the WSDL has a port of port type " + portType.getQName());
		}
		if (portType == null)
		{
			if (service.getPorts().isEmpty())
				throw new WSIFException("service " + service.getQName() + " has no ports");
			portType = ((Port)service.getPorts().values().iterator().next()).getBinding().getPortType();
		}
		return new WSIFService(def, service, portType);
	}

	/**
	 * Looks the service and port type up by name; a null name leaves the choice to
	 * {@link #getService(Definition, Service, PortType)}.
	 */
	public WSIFService getService(Definition def, String serviceNS, String serviceName, String portTypeNS, String portTypeName)
		throws WSIFException
	{
		if (def == null)
			throw new WSIFException("no WSDL definition given");
		Service service = null;
		if (serviceName != null)
		{
			service = (Service)def.getAllServices().get(new QName(serviceNS, serviceName));
			if (service == null)
				throw new WSIFException("service {" + serviceNS + "}" + serviceName + " not found in the WSDL");
		}
		PortType portType = null;
		if (portTypeName != null)
		{
			portType = (PortType)def.getAllPortTypes().get(new QName(portTypeNS, portTypeName));
			if (portType == null)
				throw new WSIFException("port type {" + portTypeNS + "}" + portTypeName + " not found in the WSDL");
		}
		return getService(def, service, portType);
	}
}
