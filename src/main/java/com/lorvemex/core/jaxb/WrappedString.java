/*
 * Wraps a single String as a JAXB root element in the core namespace so it can be handled as an
 * IEntity. The string becomes the element's text content, and getEntityQName always returns the
 * shared core:string name.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

/**
 * A wrapped/wrapper class for Strings to expose as a JAXB bean.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "String", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "string", namespace = "http://www.lorvemex.com/core" )
public class WrappedString implements IEntity
{

	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "string";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core" );
	
	/**
	 * Bound as the element's text content rather than as a child element, so the XML is just the
	 * string element holding the text.
	 */
	@XmlValue
	private String value = null;

	public WrappedString()
	{
	}

	public WrappedString( String value )
	{
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue()
	{
		return this.value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue( String value )
	{
		this.value = value;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
