/*
 * For one-way messages, authenticates the request, runs the subclass's doInvokeBusinessLogic, and
 * then logs the request XML. The entry method is final, so the check cannot be bypassed.
 */
package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.utilities.SoapLoggerUtilities;
import com.lorvemex.core.utilities.WebServiceAuthUtils;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.receivers.AbstractInMessageReceiver;

/**
 *
 * The base in receiver that also does some basic logging
 *
 */
public abstract class AbstractLoggableMessageInReceiver extends AbstractInMessageReceiver {
	/*
	 * (non-Javadoc)
	 *
	 * @see org.apache.axis2.receivers.AbstractInMessageReceiver#invokeBusinessLogic
	 * (org.apache.axis2.context.MessageContext)
	 */
	@Override
	protected final void invokeBusinessLogic(MessageContext messageCtx) throws AxisFault {
		try {
			if (!WebServiceAuthUtils.doAuthentication(messageCtx)) {
				// With no reply message to carry a fault, a failed check is reported by throwing,
				// and the catch block below logs it.
				throw new AxisFault("Unauthorized Access");
			}
			doInvokeBusinessLogic(messageCtx);
			SoapLoggerUtilities.logXML(messageCtx);
		} catch (AxisFault axisFault) {
			SoapLoggerUtilities.logXML(messageCtx, axisFault);
			throw axisFault;
		}
	}

	public abstract void doInvokeBusinessLogic(MessageContext messageCtx) throws AxisFault;
}
