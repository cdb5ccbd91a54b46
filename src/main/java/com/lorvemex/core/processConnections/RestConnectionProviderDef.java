/*
 * Defines a REST back end connection by extending the service connection provider with message
 * transforms and a parameter list. In XML these come after the inherited content, in that order: a
 * transforms element bound to ConnectionMessageTransformsDef, then a parameters element bound to
 * ParameterDefList. Both fields start as null, and the accessors store and return the references
 * unchanged. If an element is missing from the XML, its getter returns null.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IParameterDefList;
import com.lorvemex.core.application.process.ParameterDefList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * RestConnectionProviderDef
 * 
 * Definition class for specifying basic REST back end connections
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RestConnectionProviderDef", namespace = "http://www.lorvemex.com/core", propOrder = {          
                "transforms",
                "parameters"
                })
@XmlRootElement(name = "restServiceConnection", namespace = "http://www.lorvemex.com/core")
public class RestConnectionProviderDef extends ServiceConnectionProviderDef implements IRestConnectionProviderDef
{
    /**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	/**
     * Entity Name
     */	
    public static final String  ENTITY_NAME                        = "restServiceConnection";
    
    /**
     * Entity QName
     */	    
    public static final QName   ENTITY_QNAME                       = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
    /**
     * Message transforms
     */
    @XmlElement(type=ConnectionMessageTransformsDef.class)
	private IConnectionMessageTransformsDef transforms = null;
    
    /**
     * Parameters
     */
    @XmlElement(type = ParameterDefList.class)
	private IParameterDefList parameters = null;

	// Returns the restServiceConnection QName in place of the serviceConnection one inherited from
	// ServiceConnectionProviderDef.
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}

	// No validation or copying is done; passing null removes the transforms element from the
	// output.
	@Override
	public void setTransforms(IConnectionMessageTransformsDef transforms)
	{
		this.transforms = transforms;
	}
	
	@Override
	public IConnectionMessageTransformsDef getTransforms()
	{
		return transforms;
	}

	// Returns null until parameters are set or unmarshalled.
	@Override
	public IParameterDefList getParameters()
	{
		return this.parameters;
	}

	// Stores the list by reference; null drops the parameters element from the XML.
	@Override
	public void setParameters(IParameterDefList parameters)
	{
		this.parameters = parameters;
	}
	
}
