package com.lorvemex.coreUI.web.urlMapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The url prefix that a mapping of a site map serves, as the urlPrefix attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UrlMapping", namespace = "http://www.lorvemex.com/core")
public abstract class UrlMappingDef implements IUrlMapping
{
	/**
	 * Required; findMappingForUrl matches it as a whole path segment, so "/shop" does not serve
	 * "/shopping".
	 */
	@XmlAttribute(required = true)
	private String urlPrefix;

	public String getUrlPrefix()
	{
		return urlPrefix;
	}
}
