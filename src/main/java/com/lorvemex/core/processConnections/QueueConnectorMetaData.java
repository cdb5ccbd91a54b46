/*
 * Carries the metadata for a queue connector: an array of application process data types in
 * addition to what ConnectedProcessMetaData holds. QueueConnectorDef creates one in its
 * constructor and hands it to its parent. In XML the array appears as a variables wrapper with one
 * variable element per entry, each bound as the concrete ApplicationProcessDataType.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * QueueConnectorMetaData
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueueConnectorMetaData", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "queueConnectorMetaData", namespace = "http://www.lorvemex.com/core")
public class QueueConnectorMetaData extends ConnectedProcessMetaData implements IQueueConnectorMetaData
{	
	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Entity Name
     */	
    public static final String ENTITY_NAME          = "queueConnectorMetaData";
    
    /**
     * Entity QName
     */	    
    public static final QName ENTITY_QNAME     = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Array of application process data types
     */
	@XmlElementWrapper(name="variables")
	@XmlElement(name="variable", type = ApplicationProcessDataType.class)
	private IApplicationProcessDataType[] variables;
    
	
	/**
     * Constructor 
     */
    public QueueConnectorMetaData()
    {
    }

    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorMetaData#getVariables()
	 */	
	@Override
	public IApplicationProcessDataType[] getVariables()
	{
		// Returns the stored array itself, or null when none was set, so a caller that changes its
		// entries changes this metadata.
		return this.variables;
    }
    
	
	/**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorMetaData#setVariables(com.lorvemex.core.application.process.IApplicationProcessDataType[])
	 */
	@Override
	public void setVariables(IApplicationProcessDataType[] variables)
	{
		// Keeps the passed array by reference without copying; null clears the variables, and the
		// variables wrapper is then left out of the XML.
		this.variables = variables;
	}


	/**
	 * Returns the queueConnectorMetaData QName, matching the XmlRootElement name.
	 */
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
	
}
