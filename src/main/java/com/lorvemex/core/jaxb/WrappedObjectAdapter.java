/*
 * Maps any Object to a WrappedObject for JAXB and back. marshal maps null to null and wraps
 * everything else. unmarshal takes the wrapper's value, which already has dates turned into Date,
 * and unwraps a JAXBElement to its content. For a DOM Element it logs an error naming the element
 * and its parent, but still returns the element itself.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Adapter to be used with the WrappedObject class.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="wrappedObjectAdapter")
public class WrappedObjectAdapter extends XmlAdapter<WrappedObject, Object> {
	
	private static final Logger logger = Logger.getLogger(WrappedObjectAdapter.class.getName());

	@Override
	public WrappedObject marshal(Object o) throws Exception {
		if(o==null){
    		return null;
    	}
    	return new WrappedObject(o);
	}

	@Override
	public Object unmarshal(WrappedObject wo) throws Exception {
		Object o = wo.getValue();
		// objects wrapped in JAXBElements are unwrapped
		if (o instanceof JAXBElement) 
			o = ((JAXBElement<?>) o).getValue();
		else if (o instanceof Element) {
			// Unlike the list and set adapters, this one does not drop the unbound element; the
			// caller receives the raw DOM Element. The log carries no exception, so no stack trace
			// is written.
			Element element = (Element) o;
			String message = "Found unsupported element:"+element.getNodeName()+"(value:"+element.getNodeValue()+")";
			Node parent = element.getParentNode();
			if (parent!=null) {
				message += " Parent:"+parent.getNodeName()+"(value:"+parent.getNodeValue()+")";
			}
			logger.log(Logger.LOG_ERROR, message);
		}
		return o;
	}


}
