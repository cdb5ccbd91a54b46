/*
 * Holds a client url template that JAXB reads from urlParameter elements, and gives its parameters
 * as a map by name, in the order they were written.
 */
package com.lorvemex.coreUI.web.urlMapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A client url template: a &lt;core:urlParameter name="..." defaultValue="..."/&gt; for each
 * parameter, in query order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClientUrlTemplate", namespace = "http://www.lorvemex.com/core")
public class ClientUrlTemplateDef implements IClientUrlTemplate
{
	@XmlElement(name = "urlParameter", namespace = "http://www.lorvemex.com/core")
	private List<ClientUrlParameterDef> urlParameters = new ArrayList<ClientUrlParameterDef>();

	/**
	 * A new map is built on each call, so changes to the returned map do not reach the template.
	 */
	public Map<String, IClientUrlParameter> getUrlParameters()
	{
		// LinkedHashMap keeps document order, the order in which WebPrompt.getClientUrlQuery
		// appends the query parts. A repeated name replaces the earlier parameter but keeps its
		// earlier position.
		Map<String, IClientUrlParameter> parameters = new LinkedHashMap<String, IClientUrlParameter>();
		for (ClientUrlParameterDef parameter : urlParameters)
		{
			parameters.put(parameter.getName(), parameter);
		}
		return parameters;
	}
}
