package com.lorvemex.core.wsif.provider.axis2;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.engine.ListenerManager;

/**
 * Service client for asynchronous calls. It runs on its own configuration context, whose
 * transport listener manager is set up by the port for the replies, so cleaning the client up
 * also stops that listener manager.
 */
public class AsyncServiceClient extends ServiceClient
{
    private final ConfigurationContext configContext;

    public AsyncServiceClient(ConfigurationContext configContext, Definition definition, QName serviceName, String portName)
        throws AxisFault
    {
        super(configContext, definition, serviceName, portName);
        this.configContext = configContext;
    }

    @Override
    public void cleanup() throws AxisFault
    {
        // The client's own cleanup runs first; the listener manager is stopped after it.
        super.cleanup();
        ListenerManager listenerManager = configContext.getListenerManager();
        // The isStopped check makes a second cleanup call leave an already stopped manager alone.
        if (listenerManager != null && !listenerManager.isStopped())
            listenerManager.stop();
    }
}
