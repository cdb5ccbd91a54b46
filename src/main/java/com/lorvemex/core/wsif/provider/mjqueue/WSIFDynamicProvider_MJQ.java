/*
 * Acts as the WSIF provider for the queue binding. It reports one namespace URI as both its
 * binding and its address namespace. When asked for a dynamic port, it takes the MJQBinding from
 * the WSDL port's binding and wraps it, with the port, in a WSIFPort_MJQ, which then creates the
 * operations.
 */
package com.lorvemex.core.wsif.provider.mjqueue;

import com.lorvemex.core.utilities.WSDLUtils;
import com.lorvemex.core.wsdl.extension.mjqueue.MJQBinding;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.providers.WSIFDynamicTypeMap;
import org.apache.wsif.spi.WSIFProvider;

public class WSIFDynamicProvider_MJQ implements WSIFProvider
{
    private static final String[] bindings = { "http://www.lorvemex.com/messaging/queue/" };
    private static final String[] addresses = { "http://www.lorvemex.com/messaging/queue/" };

    public WSIFPort createDynamicWSIFPort( Definition def, Service service, Port port, WSIFDynamicTypeMap typeMap )
        throws WSIFException
    {
        try
        {
            MJQBinding binding = WSDLUtils.getExtensibilityElement(MJQBinding.class, port.getBinding()
                .getExtensibilityElements());
            return new WSIFPort_MJQ(port, binding);
        }
        catch (Exception e)
        {
            // Only the cause's message is kept; the original exception is not attached.
            throw new WSIFException(e.getMessage());
        }
    }

    public String[] getAddressNamespaceURIs() {return addresses;}

    public String[] getBindingNamespaceURIs() {return bindings;}
}
