/*
 * Moves values between WSIF messages and Java objects for one WSDL operation. On the way out,
 * populateWSIFInput picks the input part names and sets each argument on its part, converted for
 * the binding namespace. On the way back, getOutput and getFault read each part and turn Axiom
 * elements into internal objects through XMLBindingUtils. Part names come from WSDLUtils, or from
 * the single wrapper part when the operation is wrapped and wrapped messaging is requested, and
 * array positions follow that name order.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.webService.WSFaultData;
import com.lorvemex.core.webService.WebServiceInvocationException;

import java.io.StringWriter;
import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;

public class WSIFUtils
{
	/**
	 * Returns one entry per output part name, in name order. A part that WSIF fails to read
	 * becomes null instead of failing the call, and a null output, definition or operation throws.
	 */
	public static Object[] getOutput(Operation operation,
									 Definition serviceDef,
									 WSIFMessage output,
									 boolean useWrappedMessaging) throws WebServiceInvocationException
	{
		if (output != null && serviceDef != null && operation != null)
		{
			String[] partNames = null;
			// Both conditions must hold for the wrapper to go whole: an output message whose
			// single part is named "parameters" yields {"parameters"}. Otherwise the names are the
			// unwrapped child parts or the message's declared parts.
			if (WSDLUtils.isWrapped(operation) && useWrappedMessaging)
			{
				partNames = new String[] {(String) operation.getOutput().getMessage().getParts().keySet().iterator().next()};
			}
			else
				partNames = WSDLUtils.getOutputPartNames(operation, serviceDef);

			Object[] outputObj = new Object[partNames.length];
			for (int i=0; i < partNames.length; i++)
			{
				try
				{
					// Returned value could be an OMElement
					outputObj[i] = translateToInternal(output.getObjectPart(partNames[i])); // may return JAXB object
				}
				catch (WSIFException e)
				{
					// exception is being swallowed
					outputObj[i] = null;
				}
			}
			return outputObj;
		}
		else
		{
			throw new WebServiceInvocationException("input message, service definition or operation is null");
		}
	}
	
	/**
	 * Fills a WSFaultData from the fault message's parts; the fault and message names are set only
	 * when the fault message carries a name.
	 */
	public static WSFaultData getFault(Operation operation,
			PortType portType, 
			Definition serviceDef, 
			WSIFMessage fault) throws WebServiceInvocationException
	{
		if (fault != null && portType!= null && operation != null)
		{
			WSFaultData wsFault = new WSFaultData();
			
			if (StringUtils.notEmpty(fault.getName()))
			{
				// The fault name is qualified with the portType's namespace. The message QName is
				// looked up through the operation's fault of the same name and stays null if that
				// fault has no message.
				QName faultQName = new QName (portType.getQName().getNamespaceURI(), fault.getName());
				QName faultMessageQname = null;
				if (operation.getFault(fault.getName()).getMessage() != null)// if its null dont find qname
				{
					faultMessageQname = operation.getFault(fault.getName()).getMessage().getQName();
				}
				wsFault.setFaultName(faultQName);
				wsFault.setFaultMessageName(faultMessageQname);
			}
			
			Iterator<?> partNames = fault.getPartNames();
			while (partNames.hasNext())
			{
				String partName = (String) partNames.next();
				try
				{
					// Each part is converted with translateToInternal. A WSIFException stores null
					// for that part, but a translation failure propagates and ends the whole call.
					wsFault.getParts().put(partName, translateToInternal(fault.getObjectPart(partName)));
				}
				catch (WSIFException e)
				{
					wsFault.getParts().put(partName, null); // @todo: log exception
				}
			}
			return wsFault;
		}
		else
		{
			throw new WebServiceInvocationException("input message, portType definition or operation is null");
		}
	}
	
	
	/**
	 * A null arguments array returns at once with nothing set. Otherwise argument i fills
	 * partNames[i], so callers must pass arguments in part-name order.
	 */
	public static void populateWSIFInput(Operation operation,
										 Definition serviceDef,
										 WSIFMessage input,
										 Object[] arguments,
										 boolean useWrappedMessaging,
                                         String bindingNamespace) throws WebServiceInvocationException
	{
		if(arguments == null)
			return;
		
		if (input != null && serviceDef != null && operation != null)
		{
			String[] partNames = null;
			if (WSDLUtils.isWrapped(operation) && useWrappedMessaging)
			{
				partNames = new String[] {(String) operation.getInput().getMessage().getParts().keySet().iterator().next()};
			}
			else
			{
				partNames = WSDLUtils.getInputPartNames(operation, serviceDef);
			}

			// Counts must match exactly before any part is set. Three input parts with two
			// arguments throws, leaving the message untouched.
			if (partNames.length != arguments.length)
			{
				throw new WebServiceInvocationException("arguments count doesn't match with the part count required ");
			}
			else
			{
				for (int i = 0; i < partNames.length; i++)
				{
					try
					{
						input.setObjectPart(partNames[i], 
											translateToExternal(arguments[i], bindingNamespace));
					}
					catch (WSIFException e)
					{
						throw new WebServiceInvocationException(e);
					}
				}
			}
		}
		else
		{
			throw new WebServiceInvocationException("input message, service definition or operation is null");
		}
	}
	
	/**
	 * A null or unknown binding namespace matches none of the constants and falls through to the
	 * unsupported-binding exception.
	 */
	private static Object translateToExternal(Object value, String bindingNS) throws WebServiceInvocationException
	{
        // SOAP bindings need Axiom elements, so values that are not already OMElements are
        // translated first; the Java and queue bindings pass values through and any other binding
        // is rejected.
        if((WSDLUtils.TRANSPORT_TYPE_SOAP_1_1.equals(bindingNS) ||
            WSDLUtils.TRANSPORT_TYPE_SOAP_1_2.equals(bindingNS)))
		
        {
		    if(value instanceof OMElement)
		        return value;
		    else
		    {
	            // This method would either return a OMElement or JAXB object depending on the input. Handle both cases
	            try
				{
					return XMLBindingUtils.translateToAxiom(value);
				}
				catch (Exception e)
				{
					throw new WebServiceInvocationException("Failed to translate value " + value + " to external form");
				}
		    }
        }
        else if((WSDLUtils.TRANSPORT_TYPE_JAVA.equals(bindingNS)) || WSDLUtils.TRANSPORT_TYPE_MJQ.equals(bindingNS))
            return value;
        else 
            throw new WebServiceInvocationException("unsupported binding for translation");
	}
	
	/**
	 * Only OMElements are converted; any other value, null included, comes back unchanged. Every
	 * failure is wrapped in a WebServiceInvocationException.
	 */
	private static Object translateToInternal(Object value) throws WebServiceInvocationException
	{
	    try
		{
			if (value instanceof OMElement)
			{
				OMElement element = (OMElement) value;
                // The serialized text is not used.
			    StringWriter writer = new StringWriter();
	            element.serialize(writer);
				return XMLBindingUtils.translateToJAXB(element); // may return a JAXB object
			}
			else
				return value;
		}
		catch (Exception e)
		{
			throw new WebServiceInvocationException("failed to translate ws response to internal form");
		}
	}
}
