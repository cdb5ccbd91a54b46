package com.lorvemex.core.wsif.provider.java;

import com.lorvemex.core.wsif.WSIFConstants;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.providers.WSIFDynamicTypeMap;
import org.apache.wsif.spi.WSIFProvider;
import org.apache.wsif.wsdl.extensions.java.JavaBinding;

/**
 * WSIF provider for ports whose binding carries a java:binding element: operations are calls of
 * methods of the class named by the port's java:address.
 */
public class WSIFDynamicProvider_Java implements WSIFProvider
{
    /**
     * The only namespace this provider claims; WSIF picks the provider for a binding by this
     * namespace.
     */
    private static final String[] bindings = { WSIFConstants.BINDING_NS_JAVA };

    /**
     * Returns null when the binding has no java:binding, so WSIF can try another provider.
     */
    public WSIFPort createDynamicWSIFPort(Definition def, Service service, Port port, WSIFDynamicTypeMap typeMap)
        throws WSIFException
    {
        // Only the binding's elements are checked here; a port lacking java:address still fails,
        // in the WSIFPort_Java constructor.
        for (Object element : port.getBinding().getExtensibilityElements())
        {
            if (element instanceof JavaBinding)
                return new WSIFPort_Java(port);
        }
        return null;
    }

    public String[] getBindingNamespaceURIs() {return bindings;}
}
