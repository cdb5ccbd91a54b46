package com.lorvemex.core.wsif.provider.axis2;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.AxisService;

/**
 * Service client that sends the one-way response of an asynchronous exchange through an anonymous
 * service. That service holds the operation under its local name only, so an operation asked for
 * by its qualified name is found by its local part.
 */
public class AsyncResponseServiceClient extends ServiceClient
{
    public AsyncResponseServiceClient(ConfigurationContext configContext, AxisService axisService) throws AxisFault
    {
        super(configContext, axisService);
    }

    @Override
    public OperationClient createClient(QName operationQName) throws AxisFault
    {
        // The fallback applies only when the qualified name is not found and the local name is;
        // otherwise the name goes to the superclass unchanged, null included.
        if (operationQName != null && getAxisService().getOperation(operationQName) == null)
        {
            // This QName has no namespace, matching how the anonymous service holds its
            // operations.
            QName localName = new QName(operationQName.getLocalPart());
            if (getAxisService().getOperation(localName) != null)
                return super.createClient(localName);
        }
        return super.createClient(operationQName);
    }
}
