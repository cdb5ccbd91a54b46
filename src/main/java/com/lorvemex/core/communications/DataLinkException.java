/*
 * Carries data-link failures as an XMLException that JAXB can marshal as a root element in the
 * core namespace. Its constructors pass a code, description, nested cause and extra data string on
 * to the superclass, so the fields live there.
 */
package com.lorvemex.core.communications;

import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="DataLinkException",namespace="http://www.lorvemex.com/core")
@XmlRootElement(name=DataLinkException.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class DataLinkException extends XMLException
{
	public static final String ENTITY_NAME = "dataLinkException";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The private no-argument constructor lets JAXB create instances when unmarshalling, while
	 * other code must go through a constructor that takes a code.
	 */
	private DataLinkException()
	{
	}
	
	public DataLinkException(String code,
		String description)
	{
		super(code,description);
	}
	
	public DataLinkException(String code, Throwable nested)
	{
		super(nested, code);
	}
	
	public DataLinkException(String code,
		String description, Throwable nested)
	{
		super(nested, code, description);
	}

	public DataLinkException(String code,
		String description, Throwable nested, String data)
	{
		super(nested, code, description, data);
	}
}
