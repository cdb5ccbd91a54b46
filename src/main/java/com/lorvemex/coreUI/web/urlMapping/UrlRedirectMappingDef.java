/*
 * Binds a site map's redirect element to IUrlRedirectMapping: the inherited urlPrefix attribute
 * selects the urls, and the required redirectUrl attribute, read through JAXB field access, names
 * where they are sent.
 */
package com.lorvemex.coreUI.web.urlMapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A site map's redirect: &lt;core:redirect urlPrefix="/old" redirectUrl="/new"/&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UrlRedirectMapping", namespace = "http://www.lorvemex.com/core")
public class UrlRedirectMappingDef extends UrlMappingDef implements IUrlRedirectMapping
{
	@XmlAttribute(required = true)
	private String redirectUrl;

	public String getRedirectUrl()
	{
		return redirectUrl;
	}
}
