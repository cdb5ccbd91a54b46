/*
 * Provides the SOAP factory and the XML helpers that the receivers share. getFaultElement turns an
 * exception into a fault detail element, and getPayLoad parses an XML string into an Axiom
 * element. Detail and response payloads are both produced by serializing an object with
 * XMLSerializerUtil and passing the string to getPayLoad.
 */
package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.WebServiceInvocationExceptionWrapper;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.axiom.om.util.StAXUtils;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.context.MessageContext;

public class ServerWebServiceUtil {
    /**
     * Always returns a SOAP 1.1 factory; the message context is not consulted.
     */
    public static SOAPFactory getSOAPFactory(MessageContext inMessage) {
        return OMAbstractFactory.getSOAP11Factory();
    }

    public static OMElement getFaultElement(Exception exception, OMFactory factory) {
    	// Use the first XMLException in the cause chain, otherwise the root cause.
    	Throwable targetException = exception;
        // Stops at the first XMLException or at an exception with no cause. For example,
        // AxisFault, then ReflectionException, then XMLException stops at the XMLException, while
        // AxisFault, then an IOException with no cause, stops at the IOException.
        while(!(targetException instanceof XMLException) && targetException.getCause()!=null) {
        	targetException = targetException.getCause();
        }
        try {
        	String xml = null;
        	if (targetException instanceof XMLException) {
        		xml = XMLSerializerUtil.getInstance().getXML(targetException);
        	} else {        		
        		// Any cause that is not an XMLException is wrapped so that it can be serialized
        		// the same way.
        		WebServiceInvocationExceptionWrapper wrapper = new WebServiceInvocationExceptionWrapper(targetException);
        		xml = XMLSerializerUtil.getInstance().getXML(wrapper);
        	}  
       	   	return getPayLoad(xml);
        } catch(Exception e) {
            // Fall back to a plain element holding the stack trace.
            OMElement detailNode = factory.createOMElement(Exception.class.getSimpleName(), null);
            // The detail element is named Exception and has no namespace. The trace written into
            // it belongs to the failure caught here, not to the original exception.
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            detailNode.setText(writer.toString());
            return detailNode;
        }	
    }

    public  static OMElement getPayLoad(String message) throws XMLStreamException {
    	// getBytes encodes the string with the platform default charset before the reader parses
    	// it, and the builder's document element is returned as the payload root.
    	XMLStreamReader xmlReader = StAXUtils.createXMLStreamReader(new ByteArrayInputStream(message.getBytes()) );	
    	OMFactory fac = OMAbstractFactory.getOMFactory();
    	StAXOMBuilder staxOMBuilder = new StAXOMBuilder(fac, xmlReader);
    	return staxOMBuilder.getDocumentElement();		
    }
}
