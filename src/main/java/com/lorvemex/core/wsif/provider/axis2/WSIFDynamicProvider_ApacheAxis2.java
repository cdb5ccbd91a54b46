/*
 * A WSIF provider that builds Axis2-backed ports for WSDL ports whose binding carries a SOAP
 * binding extension. Its supported binding and address namespace arrays are built once, when the
 * class initializes. Both arrays hold only the SOAP namespace while isAXISAvailable returns true.
 * createDynamicWSIFPort scans the binding's extensibility elements and wraps the first SOAPBinding
 * found in a WSIFPort_ApacheAxis2.
 */
package com.lorvemex.core.wsif.provider.axis2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.providers.WSIFDynamicTypeMap;
import org.apache.wsif.spi.WSIFProvider;

import com.lorvemex.core.wsif.WSIFConstants;

public class WSIFDynamicProvider_ApacheAxis2 implements WSIFProvider
{
    /**
     * Static fields initialize in textual order, so both arrays are built before axisAvailable is
     * assigned.
     */
    private static final String[] bindings = setUpBindingNamespaceURIs();

    private static final String[] addresses = setUpAddressNamespaceURIs();

    private static final boolean axisAvailable = isAXISAvailable();

    public WSIFDynamicProvider_ApacheAxis2()
    {
        super();
    }

    public WSIFPort createDynamicWSIFPort(Definition definition, Service serv, Port port, WSIFDynamicTypeMap typemap)
        throws WSIFException
    {
        WSIFPort wsifPort = null;

        Binding binding = port.getBinding();
        List<?> list = binding.getExtensibilityElements();
        // The loop variable shadows the static bindings field, and the null check ends the scan at
        // the first SOAPBinding.
        for (Iterator<?> bindings = list.iterator(); bindings.hasNext() && null == wsifPort;)
        {
            Object concreteBinding = bindings.next();
            if (concreteBinding instanceof SOAPBinding)
            {
                wsifPort = new WSIFPort_ApacheAxis2(definition, port, (SOAPBinding)concreteBinding, serv, typemap);
            }
        }
        // Null is returned when no extension is a SOAPBinding; any other extension type is
        // skipped.
        return wsifPort;

    }

    public String[] getBindingNamespaceURIs()
    {
        // The same array instance is returned on every call.
        return bindings;
    }

    public String[] getAddressNamespaceURIs()
    {
        return addresses;
    }

    private static String[] setUpBindingNamespaceURIs()
    {
        String[] bindings;
        // axisAvailable is not yet initialised while the static fields above are being set up
        if (isAXISAvailable())
        {
            bindings = new String[] { WSIFConstants.BINDING_NS_SOAP };
        }
        else
        {
            bindings = new String[0];
        }
        return bindings;
    }

    private static String[] setUpAddressNamespaceURIs()
    {
        ArrayList<String> nsList = new ArrayList<String>();

        if (isAXISAvailable())
        {
            nsList.add(WSIFConstants.BINDING_NS_SOAP);
        }

        // The list holds at most one entry, so the array has length one or zero.
        String[] addresses = new String[nsList.size()];
        for (int i = 0; i < nsList.size(); i++)
        {
            addresses[i] = nsList.get(i);
        }

        return addresses;
    }

    private static boolean isAXISAvailable()
    {
        // Axis2 is assumed to be present on the classpath
        return true;
    }
}
