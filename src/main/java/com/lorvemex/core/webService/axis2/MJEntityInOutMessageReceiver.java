package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.utilities.AxiomUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.XMLBindingUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisService;

/**
 *
 * The base class of receivers that marshal and and unmarshal any MJEntity objects as necessary.
 *
 */
public class MJEntityInOutMessageReceiver extends AbstractLoggableMessageInOutReceiver {
	private static final Logger logger = Logger.getLogger(MJEntityInOutMessageReceiver.class.getName());

	/*
	 * (non-Javadoc)
	 *
	 * @see org.apache.axis2.receivers.AbstractInOutMessageReceiver#
	 * invokeBusinessLogic (org.apache.axis2.context.MessageContext,
	 * org.apache.axis2.context.MessageContext)
	 */
	@Override
	public void doInvokeBusinessLogic(MessageContext inMessage, MessageContext outMessage) throws AxisFault {

		// Reads each child of the first body element as one argument, calls the same-named method
		// on a new service object, and wraps the result in "<method>Response".
		AxisService service = inMessage.getServiceContext().getAxisService();
		SOAPFactory fac = AxiomUtils.getSOAPFActory(inMessage.getEnvelope());

		SOAPBody soapBody = inMessage.getEnvelope().getBody();

		// Get the request method and results elements
		OMElement methodNode = soapBody.getFirstElement();
		List<Object> args = new ArrayList<Object>();
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			// Entity classes must resolve through the application loader while unmarshalling and
			// invoking.
			ApplicationClassLoader.setContextClassLoader();
			Iterator<?> iter = methodNode.getChildElements();
			while (iter.hasNext()) {
				OMElement paramElement = (OMElement) iter.next();
				if (paramElement != null) {
					Object message = null;
					try {
						message = XMLBindingUtils.translateToJAXB(paramElement);
						logger.log(Logger.LOG_DEBUG, "Parameter : " + paramElement.getLocalName()
								+ "=" + message);
					} catch (Throwable e) {
						logger.log(Logger.LOG_ERROR, "Failed to create entity.", e);
						throw new AxisFault("Failed to create entity.", e);
					}
					args.add(message);
				} else {
					// Defensive branch for a null child element, kept so argument positions stay
					// aligned.
					args.add(null);
				}
			}

			// Get the object on which the method must be executed
			Object serviceObject = createServiceClass(service);

			String methodName = methodNode.getLocalName();

			Object result = invokeMethod(args, serviceObject, methodName);

			SOAPEnvelope envelope = fac.getDefaultEnvelope();
			OMElement responseElement = fac.createOMElement(methodName + "Response", methodNode.getNamespace());
			// For a void method the response element is sent empty.
			if (result != ReflectionFunctions.VOID) {
				responseElement.addChild(XMLBindingUtils.translateToAxiom(result));
			}
			envelope.getBody().addChild(responseElement);
			outMessage.setEnvelope(envelope);
		} catch (Exception e) {
			logger.log(Logger.LOG_ERROR, "Failed to invoke method.", e);

			AxisFault axisFault = AxisFault.makeFault(e);
			axisFault.setDetail(ServerWebServiceUtil.getFaultElement(e,fac));
			throw axisFault;
		} finally{
			// Restores the loader saved before the switch on every path.
			ApplicationClassLoader.resetContextClassLoader(cl);
		}
	}

	/**
	 * Creates a new service instance per call from the "ServiceClass" parameter, using the
	 * service's class loader (its folder or archive, then the web app); a missing parameter throws
	 * NullPointerException.
	 */
	protected Object createServiceClass(AxisService service) throws ClassNotFoundException, InstantiationException, IllegalAccessException {

		String serviceClassName = service.getParameter("ServiceClass").getValue().toString();
		Class<?> serviceClass = service.getClassLoader().loadClass(serviceClassName);
		return serviceClass.newInstance();
	}

	protected Object invokeMethod(List<Object> args, Object serviceObject, String methodName) throws ReflectionException {

		preProcessArguments(args, serviceObject, methodName);
		// Arguments go in the order of the body's child elements, after subclasses adjust them.
		return ReflectionFunctions.invokeMethod(serviceObject	, methodName, args.toArray(), true);
	}

	/**
	 * Extension point to allow implementors to do actual method argument pre processing.
	 *
	 * @param args
	 *            the arguments object list
	 * @param serviceObject
	 *            the service class instance
	 * @param methodName
	 *            the method to invoke
	 */
	protected void preProcessArguments(List<Object> args, Object serviceObject, String methodName) {}
}
