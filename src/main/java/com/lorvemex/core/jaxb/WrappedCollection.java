/*
 * Carries any Collection through XML as a list of WrappedListElement entries plus the runtime
 * class name of the source collection. The constructor records that class and wraps each element
 * in iteration order. getCollection reflectively creates an instance of the recorded class through
 * its no-argument constructor and adds the unwrapped values back. If that fails, the failure is
 * logged and the values are returned in an ArrayList, or null is returned when no class name was
 * recorded.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps java Collection objects so they can be marshalled in JAXB.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WrappedCollection", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "wrappedCollection", namespace = "http://www.lorvemex.com/core")
public class WrappedCollection {
	
	private static Logger logger = Logger.getLogger(WrappedCollection.class);
	
	@XmlElement(name="listElement")
	private List<WrappedListElement> list = new ArrayList<WrappedListElement>();
	/**
	 * Fully qualified class name of the wrapped collection. It is null when the wrapper was built
	 * from a null collection, or built by the no-argument constructor and not filled by
	 * unmarshalling.
	 */
	private String collectionImplClass;
	
	public WrappedCollection() {
	}
	
	public WrappedCollection(Collection<?> collection) {
		super();
		if (collection != null) {
			collectionImplClass = collection.getClass().getName();
			for (Object object : collection) {
				WrappedListElement ele = new WrappedListElement();
				ele.setValue(object);
				list.add(ele);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<?> getCollection() {
		try {
			// The recorded class must be loadable by this class's loader and have an accessible
			// no-argument constructor. For example, a HashSet comes back as a HashSet, while a
			// class with only argument constructors throws here and falls back to a list.
			Collection<Object> result = (Collection<Object>) getClass().getClassLoader().loadClass(collectionImplClass).newInstance();
			for (WrappedListElement ele : list) {
				result.add(ele.getValue());
			}			
			return result;
		} catch (Exception e) {
			logger.log(Logger.LOG_ERROR, "Failed to recreate an object of the original (empty) collection for class :"+collectionImplClass, e);
			// A null class name also ends up in this catch block, so an unfilled wrapper logs an
			// error and returns null rather than an empty list.
			if (collectionImplClass != null) {
				List<Object> fallback = new ArrayList<Object>();
				for (WrappedListElement ele : list) {
					fallback.add(ele.getValue());
				}
				return fallback;
			}
		} 
		return null;
	}

}
