package com.lorvemex.core.jaxb;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps a java list object {@link List} so that it can be marshalled and unmarshalled
 * using JAXB.  To customize the marshalling on collections, we rather wrap the list with
 * custom objects {@link WrappedListElement}.
 * 
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WrappedList", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "wrappedList", namespace = "http://www.lorvemex.com/core")
public class WrappedList {
	
	private static Logger logger = Logger.getLogger(WrappedList.class);
	
	@XmlElement(name="listElement")
	private List<WrappedListElement> list = new ArrayList<WrappedListElement>();
	private String listImplClass;
	
	public WrappedList() {
	}
	
	public WrappedList(List<?> list) {
		super();
		if (list != null) {
			// ArrayList is not recorded, because getList already defaults to one.
			if (!list.getClass().getName().equals(ArrayList.class.getName())) {
				listImplClass = list.getClass().getName();
			}
			for (Object object : list) {
				WrappedListElement ele = new WrappedListElement();
				ele.setValue(object);
				// indexOf returns the first equal element, so [a, b, a] gets indexes 0, 1, 0.
				// getList ignores these indexes.
				ele.setIndex(list.indexOf(object));
				this.list.add(ele);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public List<?> getList() {
		//if a list was an arraylist to begin with then we just wanted to keep that.
		List<Object> result = new ArrayList<Object>();
		
		// With no recorded class, or when it cannot be made or is not a List, the result stays an
		// ArrayList.
		if (StringUtils.notEmpty(listImplClass)) {
			try {
				Object listObj = getClass().getClassLoader().loadClass(listImplClass).newInstance();
				if (listObj instanceof List<?>) {
					result = ((List<Object>)listObj);
				}
			} catch (Exception e) {
				logger.log(Logger.LOG_ERROR, "Failed to recreate an object of the original (empty) list for class :"+listImplClass, e);
			} 			
		}
		
		// Values are added in stored element order, not by index.
		if (list != null) {
			for (WrappedListElement ele : list) {
				result.add(ele.getValue());
			}
		}
		return result;
	}

}
