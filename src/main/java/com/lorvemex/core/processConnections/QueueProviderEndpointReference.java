/*
 * Endpoint reference for a queue provider that adds no fields of its own to
 * BaseServiceEndpointReference, as its empty propOrder shows. It can be built empty, copied from
 * another queue provider reference, or produced by resolve. resolve creates a fresh instance and
 * has the inherited doResolve populate it using an expression evaluator.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.webService.epr.BaseServiceEndpointReference;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * QueueProviderEndpointReference
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueueProviderEndpointReference", namespace = "http://www.lorvemex.com/core", propOrder = {
        })
@XmlRootElement(name = "queueProviderEndpointReference", namespace = "http://www.lorvemex.com/core")
public class QueueProviderEndpointReference extends BaseServiceEndpointReference implements IQueueProviderEndpointReference
{
    /**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	/**
     * Entity Name
     */	
    public static final String  ENTITY_NAME         = "queueProviderEndpointReference";
    
    /**
     * Entity QName
     */	    
    public static final QName   ENTITY_QNAME        = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
    /**
     * Constructor
     */
    public QueueProviderEndpointReference()
    {
    }
    
    /**
     * Constructor
     */
    public QueueProviderEndpointReference(IQueueProviderEndpointReference source)
    {
    	// The base class constructor copies the state of the source.
    	super(source);
    }

	public QName getEntityQName()
	{
		// Returns the queueProviderEndpointReference QName, matching the XmlRootElement name.
		return ENTITY_QNAME;
	}

	/**
	 * @see IEndpointReference#resolve(com.lorvemex.core.el.IApplicationProcessELEvaluator)
	 */
	public IEndpointReference resolve(IApplicationProcessELEvaluator evaluator)
	{
		// The result is a separate instance of this same type, so callers get a queue provider
		// reference back even though the declared return type is IEndpointReference.
		IQueueProviderEndpointReference copy = new QueueProviderEndpointReference();
		// The inherited doResolve populates the new instance using the evaluator before it is
		// returned.
		doResolve(evaluator, copy);
		return copy;
	}
}
