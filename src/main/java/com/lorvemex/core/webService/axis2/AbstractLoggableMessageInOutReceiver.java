/*
 * Wraps every request-response call: it authenticates the incoming message, runs the subclass's
 * doInvokeBusinessLogic, and then logs the request and response XML. When authentication fails,
 * the client gets a SOAP fault envelope as a normal reply rather than a thrown fault. The entry
 * method is final, so subclasses cannot skip the check.
 */
package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.utilities.AxiomUtils;
import com.lorvemex.core.utilities.SoapLoggerUtilities;
import com.lorvemex.core.utilities.WebServiceAuthUtils;
import com.lorvemex.core.utilities.XMLException;

import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPFault;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;

/**
 *
 * The base IN out receiver that also does some basic logging
 */
public abstract class AbstractLoggableMessageInOutReceiver extends AbstractInOutMessageReceiver {
	/*
	 * (non-Javadoc)
	 *
	 * @see org.apache.axis2.receivers.AbstractInOutMessageReceiver#
	 * invokeBusinessLogic (org.apache.axis2.context.MessageContext,
	 * org.apache.axis2.context.MessageContext)
	 */
	@Override
	public final void invokeBusinessLogic(MessageContext inMessage, MessageContext outMessage) throws AxisFault {
		try {
			// Logging comes after the call, so a call that throws an AxisFault is logged by the
			// catch block together with its fault.
			if (WebServiceAuthUtils.doAuthentication(inMessage)) {
				doInvokeBusinessLogic(inMessage, outMessage);
				// Put the SOAP XML in the log
				SoapLoggerUtilities.logXML(inMessage, outMessage);
			} else {
				// The fault is built with a factory taken from the request envelope.
				SOAPFactory factory = AxiomUtils.getSOAPFActory(inMessage.getEnvelope());
				SOAPFault err = AxiomUtils.createFaultElement(new XMLException("Unauthorized Access"), factory);
				outMessage.setEnvelope(AxiomUtils.createEnvelop(err, factory));
			}
		} catch (AxisFault axisFault) {
			// Only AxisFault is logged here; other exceptions pass through without being logged.
			SoapLoggerUtilities.logXML(inMessage, axisFault);
			throw axisFault;
		}
	}

	public abstract void doInvokeBusinessLogic(MessageContext inMessage, MessageContext outMessage) throws AxisFault;
}
