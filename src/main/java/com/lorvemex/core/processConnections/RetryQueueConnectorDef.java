/*
 * Defines a retry queue connector that takes all its fields and behaviour from QueueConnectorDef.
 * It differs only in its XML root element and entity QName, both retryQueueConnector. Construction
 * still runs the parent constructor, which creates a QueueConnectorMetaData for it.
 */
package com.lorvemex.core.processConnections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * RetryQueueConnectorDef class
 * 
 * Implementation of a retry queue connector definition
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetryQueueConnectorDef", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "retryQueueConnector", namespace = "http://www.lorvemex.com/core")
public class RetryQueueConnectorDef extends QueueConnectorDef implements IRetryQueueConnectorDef
{
	/**
     * 
     */
    private static final long serialVersionUID  = 1L;
    
    /**
     * Entity Name
     */ 
    public static final String ENTITY_NAME         = "retryQueueConnector";
    
    /**
     * Entity QName
     */     
    public final static QName ENTITY_QNAME          = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
    /**
     * Constructor 
     */
    public RetryQueueConnectorDef()
    {
    }

	/**
	 * Overrides the parent's queueConnector QName, so wherever entities are keyed by QName this
	 * type is identified separately.
	 */
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
}
