/*
 * Defines a service connection provider that adds no fields to ConnectionProviderDef, as its empty
 * propOrder shows. It is the parent of the REST and SFTP provider definitions, and its own
 * contribution is the serviceConnection root element and entity QName.
 */
package com.lorvemex.core.processConnections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * ServiceConnectionProviderDef
 * 
 * Definition class for specifying service connections
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceConnectionProviderDef", namespace = "http://www.lorvemex.com/core", propOrder = {           
                })
@XmlRootElement(name = "serviceConnection", namespace = "http://www.lorvemex.com/core")
public class ServiceConnectionProviderDef extends ConnectionProviderDef implements IServiceConnectionProviderDef
{
    /**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	/**
     * Entity Name
     */	
    public static final String  ENTITY_NAME                        = "serviceConnection";
    
    /**
     * Entity QName
     */	    
    public static final QName   ENTITY_QNAME                       = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
	// Subclasses override this, so a RestConnectionProviderDef reports restServiceConnection
	// rather than serviceConnection.
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
	
}
