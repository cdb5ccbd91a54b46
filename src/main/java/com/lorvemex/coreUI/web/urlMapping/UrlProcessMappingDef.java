package com.lorvemex.coreUI.web.urlMapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A site map's process: &lt;core:process urlPrefix="/order" processId="..."&gt; with a
 * &lt;core:urlParameter name="..."/&gt; for each url parameter that supplies a process input.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UrlProcessMapping", namespace = "http://www.lorvemex.com/core")
public class UrlProcessMappingDef extends UrlMappingDef implements IUrlProcessMapping
{
	/**
	 * Required; names the process run for the mapped urls.
	 */
	@XmlAttribute(required = true)
	private String processId;

	@XmlElement(name = "urlParameter", namespace = "http://www.lorvemex.com/core")
	private List<UrlParameterDef> urlParameters = new ArrayList<UrlParameterDef>();

	public String getProcessId()
	{
		return processId;
	}

	/**
	 * @return the parameters by name, in the order of the site map
	 */
	public Map<String, IUrlParameter> getUrlParameters()
	{
		// Rebuilt on each call; a repeated name replaces the earlier parameter but keeps its first
		// place in the order.
		Map<String, IUrlParameter> parameters = new LinkedHashMap<String, IUrlParameter>();
		for (UrlParameterDef parameter : urlParameters)
		{
			parameters.put(parameter.getName(), parameter);
		}
		return parameters;
	}
}
