/*
 * Holds a JMX domain name as a JAXB-bindable IEntity, marshalled under the core-namespace
 * JMXDomain element with the name as a child element. JMXContext reads the name through the
 * package-visible getter once a domain has been set with initialiseContext. It falls back to its
 * default only when no JMXDomain is set at all.
 */
package com.lorvemex.core.jmx;

import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * JMX domain wrapper for the String type domain name.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "JMXDomain", namespace = "http://www.lorvemex.com/core")
@XmlRootElement( name = "JMXDomain", namespace = "http://www.lorvemex.com/core")
public class JMXDomain implements IEntity
{

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "JMXDomain";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private String domainName = null;

	public JMXDomain()
	{
	}

	public JMXDomain( String domainName )
	{
		this.domainName = domainName;
	}

	protected String getDomainName()
	{
		return this.domainName;
	}

	protected void setDomainName( String domainName )
	{
		this.domainName = domainName;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

}
