/*
 * Holds one name/value pair as an XML property element. setValue stores values shorter than 100
 * characters in the value attribute and longer ones as element text, and getValue reads back
 * whichever of the two holds the value.
 */
package com.lorvemex.core.config;

import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "property", namespace = "http://www.lorvemex.com/core")
public class PropertyMapEntry
{
	@XmlAttribute
	private String name;

	@XmlAttribute(name = "value")
	private String shortValue;

	@XmlValue
	private String longValue;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		// The attribute is preferred; the element text is used when the attribute is empty.
		return StringUtils.notEmpty(shortValue) ? shortValue : longValue;
	}

	public void setValue(String value)
	{
		if (value == null)
		{
			this.shortValue = null;
			this.longValue = null;
		}
		else if (value.length() < 100)
		{
			this.shortValue = value;
			this.longValue = null;
		}
		else
		{
			this.shortValue = null;
			this.longValue = value;
		}
	}
}
