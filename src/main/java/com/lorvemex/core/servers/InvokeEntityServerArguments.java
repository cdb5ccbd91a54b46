/*
 * Holds the argument values for one entity server invocation so they can be marshalled to and from
 * XML via field access under the element name "arguments". The value list is stored by reference,
 * and a JAXB callback rewrites it after reading so XML date values come back as Date objects.
 */
package com.lorvemex.core.servers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Arguments")
@XmlRootElement(name = InvokeEntityServerArguments.ENTITY_NAME)
public class InvokeEntityServerArguments implements IInvokeEntityServerArguments {

	public static final String ENTITY_NAME = "arguments";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	private static final long serialVersionUID = 1L;
	private List<Object> argument;

	public InvokeEntityServerArguments() {
		super();
	}

	@Override
	public void setArguments(List<Object> args) {
		this.argument = args;
	}

	/**
	 * Never returns null: a missing list is replaced by a new empty list that is kept, so later
	 * calls return that same list.
	 */
	public List<Object> getArguments() {
		if (this.argument==null) {
			this.argument = new ArrayList<Object>();
		}
		return argument;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	

	// Converts unmarshalled XML calendar values back into dates
	protected void afterUnmarshal(Unmarshaller u, Object parent){
			// JAXB calls afterUnmarshal once the fields are filled. It rebuilds the list in the
			// same order, turning each XMLGregorianCalendar into a Date and keeping other values
			// as they are; a null list becomes an empty one.
			List<Object> result = new ArrayList<Object>();
			if(argument!=null)
				for (Object object : argument) {
				if(object instanceof XMLGregorianCalendar){
					Date date = ((XMLGregorianCalendar) object).toGregorianCalendar().getTime();
					result.add(date);
				}else{
					result.add(object);
				}
			}
			this.argument = result;
		}	
	
}
