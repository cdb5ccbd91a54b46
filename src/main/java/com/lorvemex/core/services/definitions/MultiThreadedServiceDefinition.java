package com.lorvemex.core.services.definitions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Concrete implementation of an Lorvemex multi-threaded service definition. <br>
 * 
 * @see IMultiThreadedServiceDefinition <br>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiThreadedServiceDefinition", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "multiThreadedServiceDefinition", namespace = "http://www.lorvemex.com/core")
public class MultiThreadedServiceDefinition extends ServiceDefinition implements IMultiThreadedServiceDefinition
{
	// *******************************************************************************************************************
	// STATIC FIELDS
	// *******************************************************************************************************************
	private static final long	serialVersionUID	= 1L;
	/** XML element name for a multi-threaded service definition entity i.e. "multiThreadedServiceDefinition" */
	public static final String	ENTITY_NAME			= "multiThreadedServiceDefinition";

	/** XML qualified name for an MultiThreadedServiceDefinition entity. */
	public static final QName	ENTITY_QNAME		= new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Overrides the base QName so this subtype marshals as multiThreadedServiceDefinition and not
	 * as the base service definition element.
	 */
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

}
