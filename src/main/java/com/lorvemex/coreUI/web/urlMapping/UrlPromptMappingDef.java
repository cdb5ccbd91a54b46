package com.lorvemex.coreUI.web.urlMapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A site map's prompt: &lt;core:prompt urlPrefix="/basket" processId="..."/&gt;, written like a
 * process mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UrlPromptMapping", namespace = "http://www.lorvemex.com/core")
public class UrlPromptMappingDef extends UrlProcessMappingDef implements IUrlPromptMapping
{
}
