/*
 * Defines an SFTP back end connection as a ServiceConnectionProviderDef with no extra fields, as
 * its empty propOrder and body show. It differs from its parent only in the sftpServiceConnection
 * root element and entity QName, so a stored connection is told apart by its type alone.
 */
package com.lorvemex.core.processConnections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * SftpConnectionProviderDef
 * 
 * Definition class for specifying Sftp back end connections
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SftpConnectionProviderDef", namespace = "http://www.lorvemex.com/core", propOrder = {          
                })
@XmlRootElement(name = "sftpServiceConnection", namespace = "http://www.lorvemex.com/core")
public class SftpConnectionProviderDef extends ServiceConnectionProviderDef implements ISftpConnectionProviderDef
{
    /**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	/**
     * Entity Name
     */	
    public static final String  ENTITY_NAME                        = "sftpServiceConnection";
    
    /**
     * Entity QName
     */	    
    public static final QName   ENTITY_QNAME                       = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
    /**
     * Constructor
     */
    public SftpConnectionProviderDef()
    {
    }

	// Returns the sftpServiceConnection QName, matching the XmlRootElement name, in place of the
	// inherited serviceConnection one.
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
    
	
}
