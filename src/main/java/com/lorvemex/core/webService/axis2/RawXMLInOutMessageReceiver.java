/*
 * Receives an in-out SOAP call and passes the first body element, unparsed, as the single argument
 * to the service method named by that element's local name. doInvokeBusinessLogic installs an
 * application class loader on the thread for the call and restores the previous one afterwards.
 * createServiceClass supplies a service object that is cached on the AxisService and reused.
 * invokeMethod keeps the result only if it is an OMElement, and createResponseEnvelope wraps it,
 * or an empty response element, in a new envelope. Failures become an AxisFault with detail from
 * ServerWebServiceUtil.
 */
package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.utilities.AxiomUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.XMLException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.Parameter;

public class RawXMLInOutMessageReceiver extends AbstractLoggableMessageInOutReceiver {
	private static Logger logger = Logger.getLogger(RawXMLInOutMessageReceiver.class.getName());
	
	@Override
	public void doInvokeBusinessLogic(MessageContext inMessage,
			MessageContext outMessage) throws AxisFault {
		AxisService service = inMessage.getServiceContext().getAxisService();

		// Obtained before the try so the catch block can use it for the fault detail.
		SOAPFactory fac = AxiomUtils.getSOAPFActory(inMessage.getEnvelope());
		SOAPBody soapBody = inMessage.getEnvelope().getBody();
		OMElement methodNode = soapBody.getFirstElement();
		
		// Clearing of application class loader after every method invocation.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			// Create application class loader.			
			ClassLoader appClassLoader = ApplicationClassLoader.createInstance(PropertyRegistry.getApplicationDataHome(), service.getClassLoader());
			Thread.currentThread().setContextClassLoader(appClassLoader);								
						
			// After the first request, the same cached instance is returned for every later
			// request to this service.
			Object serviceObject = createServiceClass(inMessage);
						
			String methodName = methodNode.getLocalName();
		
			OMElement responseElement = invokeMethod(methodNode, serviceObject, methodName, inMessage);			
			
			SOAPEnvelope envelope = createResponseEnvelope(fac, inMessage, methodName, responseElement);						
			outMessage.setEnvelope(envelope);
		} catch (Exception e) {
			logger.log(Logger.LOG_ERROR, "Failed to invoke method.", e);			
			AxisFault axisFault = AxisFault.makeFault(e);
			axisFault.setDetail(ServerWebServiceUtil.getFaultElement(e, fac));
			throw axisFault;
		} finally {
			// Restore old class loader.
			Thread.currentThread().setContextClassLoader(cl);
		}				
	}

	
	/**
	 * A null responseElement, e.g. from a void method or a non-OMElement result, is replaced by an
	 * empty <methodName>Response element. That element uses the namespace of the request's first
	 * body element.
	 */
	protected SOAPEnvelope createResponseEnvelope(SOAPFactory fac, MessageContext inMessage, String methodName, OMElement responseElement) {
		SOAPEnvelope envelope = fac.getDefaultEnvelope();
		if (responseElement == null) {
			responseElement = fac.createOMElement(methodName + "Response", inMessage.getEnvelope().getBody().getFirstElement().getNamespace());
		}   
		envelope.getBody().addChild(responseElement);
		return envelope;
	}


	/**
	 * Looks for a method whose parameters match one argument, the raw request element. If none
	 * exists, or the result is not an OMElement, it returns null and the caller sends an empty
	 * response.
	 */
	protected OMElement invokeMethod(OMElement methodNode, Object serviceObject,
			String methodName, MessageContext inMessage) throws ReflectionException, AxisFault, XMLStreamException, XMLException {
		OMElement responseElement = null;
		List<Object> args = new ArrayList<Object>();
		args.add(methodNode);
		Object result = null;
		Method method = ReflectionFunctions.findMethod(serviceObject, methodName, args.toArray());
		if (method != null) {
			result = ReflectionFunctions.invokeMethod(serviceObject, methodName, args.toArray(), true);			
			if (result instanceof OMElement) {
				responseElement = (OMElement) result;
			}
		} 		
		return responseElement;
	}

	/**
	 * The first call stores the instance under the ServiceInstance parameter, so later calls skip
	 * loading. The class is loaded with the service's own class loader, not with the thread
	 * context loader set by the caller, and it needs an accessible no-argument constructor.
	 */
	protected Object createServiceClass(MessageContext inMessage)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, AxisFault {
		AxisService service = inMessage.getServiceContext().getAxisService();
		// The service instance is cached on the service as a parameter.
		Parameter parameter = service.getParameter("ServiceInstance");
		Object serviceInstance = null;
		if (parameter != null) {
			serviceInstance = parameter.getValue();			
		}
		// A ServiceInstance parameter that is absent and one that holds null both lead to a new
		// instance being created and stored.
		if (serviceInstance==null) {
			String serviceClassName = service.getParameter("ServiceClass").getValue().toString();
			Class<?> serviceClass = service.getClassLoader().loadClass(serviceClassName);
			serviceInstance = serviceClass.newInstance();
			service.addParameter("ServiceInstance", serviceInstance);
		}
		return serviceInstance;
	}	

}
