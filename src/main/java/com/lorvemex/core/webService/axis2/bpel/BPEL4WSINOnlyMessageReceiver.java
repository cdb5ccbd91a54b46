/*
 * Forwards one-way Axis2 messages to the BPEL delegator through a new BPELSOAPServletAdapter. The
 * null response context makes the adapter send the request without reading a reply.
 */
package com.lorvemex.core.webService.axis2.bpel;

import com.lorvemex.core.webService.axis2.AbstractLoggableMessageInReceiver;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.MessageReceiver;

public class BPEL4WSINOnlyMessageReceiver extends AbstractLoggableMessageInReceiver implements
		MessageReceiver 
{
    @Override
    public void doInvokeBusinessLogic(MessageContext msgContext) 
            throws AxisFault 
    {
    	try
    	{
    		BPELSOAPServletAdapter listener = new BPELSOAPServletAdapter();
    		listener.invoke(msgContext, null);
    	}
    	catch (AxisFault faultException)
    	{
    		throw faultException;
    	}
    	catch (Exception e)
    	{
    		// Any other exception is wrapped by AxisFault.makeFault so the caller receives an
    		// AxisFault. AxisFaults are rethrown unchanged by the catch above.
    		throw AxisFault.makeFault(e);
    	}
    }
}
