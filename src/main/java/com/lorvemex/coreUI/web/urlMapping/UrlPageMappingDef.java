package com.lorvemex.coreUI.web.urlMapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A site map's page: &lt;core:page urlPrefix="/about" pageUrl="/pages/about.html"/&gt;, the page
 * url relative to the web application.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UrlPageMapping", namespace = "http://www.lorvemex.com/core")
public class UrlPageMappingDef extends UrlMappingDef implements IUrlPageMapping
{
	/**
	 * Required; the one page that serves every url under the mapping's prefix.
	 */
	@XmlAttribute(required = true)
	private String pageUrl;

	public String getPageUrl()
	{
		return pageUrl;
	}
}
