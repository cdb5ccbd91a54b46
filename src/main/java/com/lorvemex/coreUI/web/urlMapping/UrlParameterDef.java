package com.lorvemex.coreUI.web.urlMapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A url parameter, its members as attributes: name, toValueExpression, concatenateValues (false
 * when left out) and separator (a {@link SeparatorType} name).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UrlParameter", namespace = "http://www.lorvemex.com/core")
public class UrlParameterDef implements IUrlParameter
{
	@XmlAttribute(required = true)
	private String name;

	@XmlAttribute
	private String toValueExpression;

	/**
	 * A primitive, so a left-out attribute reads false and each value becomes its own query part.
	 */
	@XmlAttribute
	private boolean concatenateValues;

	/**
	 * Left out, it reads null, which ClientUrlBuilder treats like NONE.
	 */
	@XmlAttribute
	private SeparatorType separator;

	public String getName()
	{
		return name;
	}

	public String getToValueExpression()
	{
		return toValueExpression;
	}

	public boolean getConcatenateValues()
	{
		return concatenateValues;
	}

	public SeparatorType getSeparator()
	{
		return separator;
	}
}
