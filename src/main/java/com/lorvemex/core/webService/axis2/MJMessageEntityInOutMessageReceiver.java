/*
 * Receives an in-out SOAP call, binds the first body element to a JAXB object, and calls the
 * service method named by that element's local name on a new service instance.
 * doInvokeBusinessLogic installs an application class loader as the thread context loader, creates
 * the service through it, delegates to invokeMethod, and wraps the returned element in a new
 * envelope. The previous loader is restored in finally. invokeMethod first tries the whole bound
 * message as the only argument. If no method matches, it spreads the message's properties into
 * separate arguments and wraps the result in a generated response entity. Any failure becomes an
 * AxisFault whose detail comes from ServerWebServiceUtil.
 */
package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.AxiomUtils;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.XMLBindingUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisService;

public class MJMessageEntityInOutMessageReceiver extends AbstractLoggableMessageInOutReceiver {
	
	private static final Logger logger = Logger.getLogger(MJMessageEntityInOutMessageReceiver.class.getName());

	@Override
	public void doInvokeBusinessLogic(MessageContext inMessage,
			MessageContext outMessage) throws AxisFault {
		AxisService service = inMessage.getServiceContext().getAxisService();
		// The factory is obtained before the try so that the catch block can use it to build the
		// fault detail.
		SOAPFactory fac = AxiomUtils.getSOAPFActory(inMessage.getEnvelope());
		SOAPBody soapBody = inMessage.getEnvelope().getBody();
		OMElement methodNode = soapBody.getFirstElement();
		
		// Clearing of application class loader after every method invocation.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			// Create application class loader.			
			ClassLoader appClassLoader = ApplicationClassLoader.createInstance(PropertyRegistry.getApplicationDataHome(), service.getClassLoader());
			// createServiceClass loads through the context loader, so this must run before it;
			// otherwise the service class would be resolved by whatever loader the thread already
			// had.
			Thread.currentThread().setContextClassLoader(appClassLoader);								
				
			// A new service instance is created for every request; nothing is kept between calls.
			Object serviceObject = createServiceClass(service);
						
			String methodName = methodNode.getLocalName();
		
			// The local name of the first body element selects the operation, e.g. a body starting
			// with <getOrder> calls getOrder.
			OMElement responseElement = invokeMethod(methodNode, serviceObject, methodName, service);
			SOAPEnvelope envelope = fac.getDefaultEnvelope();
			// A void call, an unmatched method or a result that could not be mapped to a response
			// entity gives null. In that case an empty <methodName>Response element in the
			// request's namespace is sent instead.
			if (responseElement == null) {
				responseElement = fac.createOMElement(methodName + "Response", methodNode.getNamespace());
			}
			envelope.getBody().addChild(responseElement);
			outMessage.setEnvelope(envelope);
		} catch (Exception e) {
			Logger.getLogger(MJMessageEntityInOutMessageReceiver.class.getName()).log(Logger.LOG_ERROR,"Failed to invoke method.", e);			
			AxisFault axisFault = AxisFault.makeFault(e);
			axisFault.setDetail(ServerWebServiceUtil.getFaultElement(e, fac));
			throw axisFault;
		} finally {
			// Restore old class loader.
			Thread.currentThread().setContextClassLoader(cl);
		}				
	}
	
	/**
	 * Returns null when no method matches either argument shape, when the call is void, or when no
	 * response entity can be built; the caller then sends an empty response element.
	 */
	protected OMElement invokeMethod(OMElement methodNode, Object serviceObject, String methodName, AxisService service) throws ReflectionException, AxisFault, UnknownEntityException, XMLStreamException, XMLSerializationException {
		List<Object> args = new ArrayList<Object>();
		Object message = null;
		Object result = null;
		
		try {
			// Binding errors and anything thrown by the single-argument hook are logged and turned
			// into an AxisFault here, before any method lookup.
			message = XMLBindingUtils.translateToJAXB(methodNode);
			preProcessArguments(message, serviceObject, methodName);
			args.add(message);
		} catch (Throwable e) {
			logger.log(Logger.LOG_ERROR, "Failed to create entity.", e);
			throw new AxisFault("Failed to create entity.", e);
		}
		// First shape: one argument holding the whole bound request, e.g. getOrder(boundRequest).
		Method method = ReflectionFunctions.findMethod(serviceObject, methodName, args.toArray());
		OMElement responseElement = null;
		if (method != null) {
			result = ReflectionFunctions.invokeMethod(serviceObject, methodName, args.toArray(), true);
			// A result equal to ReflectionFunctions.VOID produces no response element; any other
			// result is handed to translateToAxiom as is.
			if (result != ReflectionFunctions.VOID) {
				responseElement = XMLBindingUtils.translateToAxiom(result);
			}
		} else {	
			// the whole input is only one parameter, list the inner elements of this element so as to create as many parameters for invocation
			args = new ArrayList<Object>();
			// Second shape: each child element names a property of the already bound message, read
			// through its getter in document order. For example, <id> and <name> children give the
			// arguments message.getId() and message.getName().
			Iterator<?> iter = methodNode.getChildElements();		
			while (iter.hasNext()) {
				OMElement paramElement = (OMElement) iter.next();
				String propertyName = paramElement.getLocalName();
				Object paramValue = PropertyAccessFunctions.invokeGetter(message, propertyName);
				args.add(paramValue);
			}
			
			// The list hook receives the spread arguments before the second lookup, so any change
			// it makes to the list affects which method is found.
			preProcessArguments(args, serviceObject, methodName);
			
			method = ReflectionFunctions.findMethod(serviceObject, methodName, args.toArray());
			
			if (method!=null) {
				result = ReflectionFunctions.invokeMethod(serviceObject, methodName, args.toArray());
				
				// A null result, or no method found in either shape, leaves responseElement null.
				if (result != null) {
					QName methodQName = methodNode.getQName();
					String methodNSUri = methodQName.getNamespaceURI(); 

					// The result goes into a <methodName>Response entity that is looked up in the
					// request element's namespace.
					IXMLSerializable responseEntity = getResponseEntity(methodName, methodNSUri, result, service.getClassLoader());
					if (responseEntity != null) {
						responseElement = XMLBindingUtils.translateToAxiom(responseEntity);
					}
				}
			}
		}
		return responseElement;		
	}
	
	/**
	 * override this to preprocess the values (such as translation)
	 */
	protected void preProcessArguments(Object message, Object serviceObject,
			String methodName) {
	}

	/**
	 * override this to preprocess the values (such as translation)
	 */
	protected void preProcessArguments(List<Object> args, Object serviceObject,
			String methodName) {
	}

	/**
	 * Must be called after the application loader is set as the context loader, since the class is
	 * resolved through it; newInstance needs an accessible no-argument constructor.
	 */
	protected Object createServiceClass(AxisService service)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		String serviceClassName = service.getParameter("ServiceClass").getValue().toString();
		Class<?> serviceClass = Thread.currentThread().getContextClassLoader().loadClass(serviceClassName);
		return serviceClass.newInstance();
	}

    /**
     * Builds the response wrapper for the spread-argument path. For example, method getOrder in
     * namespace N looks up the entity registered as getOrderResponse in N and stores the result in
     * its first propOrder property. Returns null in five cases: no class is registered,
     * instantiation fails (logged only), the class is not an IEntity, it has no XmlType, or its
     * propOrder is empty.
     */
    private IXMLSerializable getResponseEntity(String methodName, String methodNSUri, Object resultPart, ClassLoader classLoader) throws UnknownEntityException, ReflectionException {
    	IEntity entity = null;     	
    	
    	String entityFQN = methodName +"Response";
        String entityClassName = EntityFactory.getInstance().getEntityClassName(entityFQN, methodNSUri);
        if (entityClassName != null) {
        	Object result = null;
        	try {
                result = ClassFactory.createInstance(entityClassName, classLoader);
        	} catch (Exception e) {
				logger.log(Logger.LOG_ERROR, "Failed to instantiate entity for " + entityClassName);
			}
        	if (result instanceof IEntity) {
        		entity = (IEntity) result;
    		}
        }
        
        if (entity == null) {
        	return null;
        }
        XmlType xmlType = entity.getClass().getAnnotation(XmlType.class);
        
        if (xmlType == null) {
        	return null;
        }
        // The first property in the declared order receives the result.
        String[] propOrder = xmlType.propOrder();
        if (propOrder != null && propOrder.length > 0) {
        	String responsePartName = propOrder[0];
        	ReflectionFunctions.setFieldValue(entity, responsePartName, resultPart);
        	return entity;
        }
        return null;
    }
	
}
