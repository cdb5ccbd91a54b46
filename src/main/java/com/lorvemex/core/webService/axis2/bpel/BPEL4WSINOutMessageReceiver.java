/*
 * Handles request-response Axis2 messages by forwarding each request through a new
 * BPELSOAPServletAdapter. The adapter posts the request to the delegator servlet and sets
 * responseMessageCtx's envelope from the servlet's reply.
 */
package com.lorvemex.core.webService.axis2.bpel;

import com.lorvemex.core.webService.axis2.AbstractLoggableMessageInOutReceiver;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.MessageReceiver;

public class BPEL4WSINOutMessageReceiver extends AbstractLoggableMessageInOutReceiver implements
		MessageReceiver 
{
    @Override
    public void doInvokeBusinessLogic(MessageContext reqMessageCtx, MessageContext responseMessageCtx) 
            throws AxisFault 
    {
    	try
    	{
    		BPELSOAPServletAdapter servletAdapter = new BPELSOAPServletAdapter();
    		servletAdapter.invoke(reqMessageCtx, responseMessageCtx);
    	} 
    	catch(AxisFault axisFault)
    	{
    		throw axisFault;
    	}
    	catch (Exception e) 
    	{
    		// Other exceptions are wrapped by AxisFault.makeFault. AxisFaults pass through the
    		// catch above without being wrapped again.
    		throw AxisFault.makeFault(e);
		}
    }

}
