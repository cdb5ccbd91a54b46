/*
 * Holds the definition of a queue back end connection provider, adding a connection factory class
 * name to what ConnectionProviderDef supplies. JAXB binds it by field access, and
 * connectionFactoryClassName is the only element this type adds to the inherited content. The id
 * field is XmlTransient, so it is never written to or read from XML. The setter's ValidateString
 * annotation declares a 1 to 100 character limit on the class name, but the method body itself
 * does no checking.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * QueueConnectionProviderDef
 * 
 * Definition class for specifying Queue back end connections
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueueConnectionProviderDef", namespace = "http://www.lorvemex.com/core", propOrder = {                
                "connectionFactoryClassName"
                })
@XmlRootElement(name = "queueConnectionProvider", namespace = "http://www.lorvemex.com/core")
public class QueueConnectionProviderDef extends ConnectionProviderDef implements IQueueConnectionProviderDef
{
    /**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	/**
     * Entity Name
     */	
    public static final String  ENTITY_NAME                        = "queueConnectionProvider";
    
    /**
     * Entity QName
     */	    
    public static final QName   ENTITY_QNAME                       = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
    /**
	 * Max connection factory class name length
	 */
	public static final int		MAX_CONNECTION_FACTORY_CLASS_NAME_LENGTH 	= 100;

	/**
	 * key
	 */
	@XmlTransient
	private String 				id											= null;

	/**
	 * Queue connector class name
	 */
	private String				connectionFactoryClassName					= null;

	
	/**
	 * Constructor
	 */
	public QueueConnectionProviderDef()
	{
	}
	
	
    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectionProviderDef#getConnectionFactoryClassName()
	 */
	@Override
	public String getConnectionFactoryClassName()
	{
	    // Returns null until the setter or unmarshalling supplies a value; unlike the QueueDef
	    // getters, it does not replace null with an empty string.
	    return this.connectionFactoryClassName;
	}

	
    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectionProviderDef#setConnectionFactoryClassName(String)
	 */	    
    @Override
    @ValidateString(maxLength = MAX_CONNECTION_FACTORY_CLASS_NAME_LENGTH, minLength = 1)
    public void setConnectionFactoryClassName(String classname) throws PropertyValidationException
    {
        // The length bounds declared on the annotation are not checked in this body, so whatever
        // is passed, null included, is stored as is.
        this.connectionFactoryClassName = classname;
    }


	// Reports the queueConnectionProvider QName in the core namespace, matching the XmlRootElement
	// name, in place of the inherited one.
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
    
}
