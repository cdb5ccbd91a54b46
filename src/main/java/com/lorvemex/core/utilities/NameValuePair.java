/*
 * A key and value pair that JAXB maps to XML. The key becomes an attribute, and the value is kept
 * as mixed content, a list that may hold text and elements. Because access is NONE, only the
 * annotated fields are bound. The code-side constructor and setValue always wrap a single value in
 * a one-item list, while unmarshalled XML may produce several items. getValue reduces these to
 * one.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.entities.IXMLSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "http://www.lorvemex.com/core", name = "NameValuePair")
@XmlRootElement(name = "nameValuePair", namespace = "http://www.lorvemex.com/core")
public class NameValuePair implements Serializable
{

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private String key;

	@XmlMixed
	@XmlAnyElement(lax=true)
	private List<Object> value;
	
	public NameValuePair()
	{
		// Used by JAXB when deserialising
	}
	
	public NameValuePair(String key, Object value)
	{
		this.key = key;
		this.value = new ArrayList<Object>();
		this.value.add(value);
	}

	public String getKey()
	{
		return key;
	}

	public Object getValue()
	{
		
		if (value == null || value.isEmpty()) return null;
		// With several items, such as whitespace text around one element, the first
		// IXMLSerializable item wins, and otherwise the first item.
		if (value.size() == 1) return value.get(0);
		
		/* Mixed content may hold text alongside elements; prefer a serialisable element */
		for (Object obj : this.value)
		{
			if (obj instanceof IXMLSerializable) return obj;
		}
		
		// Can't resolve - just return the first one!
		return this.value.iterator().next();
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setValue(Object value)
	{
		this.value = new ArrayList<Object>();
		this.value.add(value);
	}
}
