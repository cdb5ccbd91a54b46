package com.lorvemex.core.utilities;

import com.lorvemex.core.config.IPropertyConfigMapping;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * entity class represents a mapping between a classname and source URL
 * for the provision of entity settings to that class
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyConfigMapping",
namespace="http://www.lorvemex.com/core",
propOrder = {
"className",
"sourceUrl"
})
@XmlRootElement(name="propertyConfigMapping",namespace="http://www.lorvemex.com/core")
public class PropertyConfigMapping implements IPropertyConfigMapping,Serializable
{
	/**
	 * <code>serialVersionUID</code> value
	 */
	private static final long serialVersionUID = 1l;

	// The element name and QName match the XmlRootElement annotation; keep them in step if either
	// changes.
	public static final String ENTITY_NAME = "propertyConfigMapping";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",ENTITY_NAME,"core");

	// Both fields start null; with FIELD access, they are bound directly by XML binding, in the
	// propOrder sequence.
	private String className = null;
	private String sourceUrl = null;

	/**
	 * Returns a classname of a certain class; and
	 * when a request is made for settings for that class
	 * then this source URL is used to load the entity settings
  	 *
	 * @return the className
	 */
	public String getClassName()
	{
		return className;
	}

	/**
	 * Sets a classname of a certain class; and
	 * when a request is made for settings for that class
	 * then this source URL is used to load the entity settings
  	 *
	 * @param className the className to set
	 */
	public void setClassName(String className)
	{
		this.className = className;
	}

	/**
	 * The source URL used to load the entity settings for that class
	 *
	 * @return the sourceUrl
	 */
	public String getSourceUrl()
	{
		return sourceUrl;
	}

	/**
	 * The source URL used to load the entity settings to that class
	 *
	 * @param sourceUrl the sourceUrl to set
	 */
	public void setSourceUrl(String sourceUrl)
	{
		this.sourceUrl = sourceUrl;
	}

	// Every mapping returns the same shared QName, which identifies the entity type rather than
	// one instance.
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
