package com.lorvemex.coreUI.web.urlMapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A parameter of a client url template: a url parameter with a defaultValue attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClientUrlParameter", namespace = "http://www.lorvemex.com/core")
public class ClientUrlParameterDef extends UrlParameterDef implements IClientUrlParameter
{
	/**
	 * Null when the attribute is left out; buildDefaultParameterString then adds nothing.
	 */
	@XmlAttribute
	private String defaultValue;

	public String getDefaultValue()
	{
		return defaultValue;
	}
}
