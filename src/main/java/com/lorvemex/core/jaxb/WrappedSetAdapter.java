/*
 * Maps a Set to a WrappedArrayList and back. marshal returns null for a null or empty set, and
 * otherwise wraps the set's elements in iteration order. unmarshal collects the entries into a new
 * HashSet. It unwraps JAXBElement values, logs and skips DOM elements, and keeps every other entry
 * as it is.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.utilities.Logger;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML Adapter which can be used to de (marshal set objects.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="wrappedSetAdapter")
public class WrappedSetAdapter extends XmlAdapter<WrappedArrayList<Object>, Set<Object>> {
	
	private static final Logger logger = Logger.getLogger(WrappedSetAdapter.class.getName());
	
	
	@Override
	public WrappedArrayList<Object> marshal(Set<Object> v) throws Exception {
		if (v != null && !v.isEmpty()) {
			return new WrappedArrayList<Object>(v);
		}
		return null;
	}


	@Override
	public Set<Object> unmarshal(WrappedArrayList<Object> v) throws Exception {
		// A HashSet is built whatever the source set's class was, so sort order is not restored,
		// and entries that are equal after unmarshalling collapse into one. Example: a TreeSet of
		// "b" and "a" comes back as a HashSet with no defined order.
		Set<Object> set = new HashSet<Object>();
		for (Object o : v.list) {
			if (o instanceof JAXBElement<?>) {
				set.add(((JAXBElement<?>) o).getValue());
			} else if (o instanceof Element) {
				Element element = (Element) o;
				String message = "Found unsupported element:"+element.getNodeName()+"(value:"+element.getNodeValue()+")";
				Node parent = element.getParentNode();
				if (parent!=null) {
					message += " Parent:"+parent.getNodeName()+"(value:"+parent.getNodeValue()+")";
				}
				// Logged without an exception, so no stack trace accompanies the message, and the
				// element is left out of the set.
				logger.log(Logger.LOG_ERROR, message);
			} else {
				set.add(o);
			}
		}
		return set;
	}



}
