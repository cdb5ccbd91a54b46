/*
 * Binds the root siteMap element of a site map file through JAXB. It reads the redirect, page,
 * process and prompt children into one list of url mappings, in document order. Each element name
 * picks the definition class JAXB creates, and all of them share IUrlMapping, so the list holds
 * them side by side.
 */
package com.lorvemex.coreUI.web.siteMap;

import com.lorvemex.coreUI.web.urlMapping.IUrlMapping;
import com.lorvemex.coreUI.web.urlMapping.UrlPageMappingDef;
import com.lorvemex.coreUI.web.urlMapping.UrlProcessMappingDef;
import com.lorvemex.coreUI.web.urlMapping.UrlPromptMappingDef;
import com.lorvemex.coreUI.web.urlMapping.UrlRedirectMappingDef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A site map file: its url mappings, each a redirect, page, process or prompt element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SiteMap", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "siteMap", namespace = "http://www.lorvemex.com/core")
public class SiteMapDef
{
	/**
	 * The element name chooses the class: for example, a core:page element becomes a
	 * UrlPageMappingDef and a core:prompt element a UrlPromptMappingDef.
	 */
	@XmlElements({
		@XmlElement(name = "redirect", namespace = "http://www.lorvemex.com/core", type = UrlRedirectMappingDef.class),
		@XmlElement(name = "page", namespace = "http://www.lorvemex.com/core", type = UrlPageMappingDef.class),
		@XmlElement(name = "process", namespace = "http://www.lorvemex.com/core", type = UrlProcessMappingDef.class),
		@XmlElement(name = "prompt", namespace = "http://www.lorvemex.com/core", type = UrlPromptMappingDef.class) })
	private List<IUrlMapping> mappings = new ArrayList<IUrlMapping>();

	public List<IUrlMapping> getMappings()
	{
		// Returns the list held by this definition, not a copy; with no mapping elements it is
		// empty rather than null, since the field starts with one.
		return mappings;
	}
}
