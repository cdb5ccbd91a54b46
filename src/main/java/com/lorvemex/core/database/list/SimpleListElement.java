package com.lorvemex.core.database.list;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents an object in a list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleListElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = SimpleListElement.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class SimpleListElement extends ObjectListElement<Object> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The name used for this entity in the core entity registry.
	 */
	public static final String ENTITY_NAME = "simpleListElement";
	
	/**
	 * The qualified name used for this entity in the core entity registry.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * The name used for the data list package variable in the application process
	 */
	public static final String ENTITY_LIST_DATA_NAME = "com.lorvemex.core.database.list.SimpleListElements";
	
	/**
	 * The data used for the data list package variable in the application process
	 */
	public static final IApplicationProcessDataType ENTITY_LIST_DATA = new ApplicationProcessDataType(ENTITY_LIST_DATA_NAME, List.class.getName());
	
	/**
	 * The string value for the blank entry.
	 */
	public static final String BLANK_STRING = "-";
	
	/**
	 * A blank selectable list element
	 */
	public static final ISimpleListElement<Object> BLANK =
		new SimpleListElement(
				null,
				BLANK_STRING);
	
	
    /**
     * Constructor for use during serialization
     */
    public SimpleListElement() {
    	super();
    }
    
	public SimpleListElement(Object key, String description) {
		super(key, description);
	}
	
	public SimpleListElement(IDataList<?> list, Object[] values, Object key, String description) {
		super(list, values, key, description);
	}
		
	/**
	 * Overrides the parent callback and links the list through setList.
	 */
	protected void afterUnmarshal(Unmarshaller u, Object parent) {
		if (parent instanceof IDataList<?>) {
			super.setList((IDataList<?>)parent);
		}
	}
	
}
