/*
 * Maps a List to a WrappedArrayList and back, like WrappedArrayListAdapter, but unmarshal fails
 * instead of skipping. marshal yields null for a null or empty list and otherwise wraps a copy of
 * the list's elements. unmarshal unwraps JAXBElement entries and keeps other bound objects as they
 * are. It throws XMLParseException at the first DOM Element, so no partial list is ever returned.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML Adapter which can be used to de (marshal array list objects.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="wrappedArrayListAdapter")
public class WrappedArrayListAdapterStrict <E> extends XmlAdapter<WrappedArrayList<E>, List<E>> {
	
	private static final Logger logger = Logger.getLogger(WrappedArrayListAdapterStrict.class.getName());
	
	
	@Override
	public WrappedArrayList<E> marshal(List<E> v) throws Exception {
		if (v != null && !v.isEmpty()) {
			return new WrappedArrayList<E>(v);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<E> unmarshal(WrappedArrayList<E> v) throws Exception {
		List<Object> list = new ArrayList<Object>();
		for (Object o : v.list) {
			if (o instanceof JAXBElement<?>) {
				list.add(((JAXBElement<?>) o).getValue());
			} else if (o instanceof Element) {
				Element element = (Element) o;
				String message = "Found unsupported element:"+element.getNodeName()+"(value:"+element.getNodeValue()+")";
				Node parent = element.getParentNode();
				if (parent!=null) {
					message += " Parent:"+parent.getNodeName()+"(value:"+parent.getNodeValue()+")";
				}
				// The message names the unbound element and, if present, its parent, for example
				// "Found unsupported element:foo(value:null)", since an element node's value is
				// null in DOM. Entries gathered before it are discarded.
				throw new XMLParseException(message);
			} else {
				list.add(o);
			}
		}
		return (List<E>) list;
	}




}
