/*
 * Holds metadata for a connection queue: its variables as application process data types, and two
 * lists of connection provider names, one for input and one for output. QueueDef creates one for
 * each new instance. Each array is written inside its own wrapper element: variables/variable for
 * the data types, and inputConnectionProviders/provider or outputConnectionProviders/provider for
 * the names. The two name lists share the element name provider and are told apart only by their
 * wrappers. Every accessor passes arrays through by reference, and a null array leaves its wrapper
 * out of the XML.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * QueueMetaData class
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueueMetaData", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "queueMetaData", namespace = "http://www.lorvemex.com/core")
public class QueueMetaData implements IQueueMetaData
{	
	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	/**
     * Entity Name
     */	
    public static final String ENTITY_NAME          = "queueMetaData";
    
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
     * Array of name of connection provider definition
     */
	@XmlElementWrapper(name="inputConnectionProviders")
	@XmlElement(name="provider")
	private String[] inputConnectionProviders = null;
	
	/**
     * Array of name of connection provider definition
     */
	@XmlElementWrapper(name="outputConnectionProviders")
	@XmlElement(name="provider")
    private String[] outputConnectionProviders = null;
	
    /**
     * Constructor 
     */
    public QueueMetaData()
    {
    }

    /**
	 * @see com.lorvemex.core.processConnections.IQueueMetaData#getVariables()
	 */	
	@Override
	public IApplicationProcessDataType[] getVariables()
	{
		// Returns the stored array, or null when no variables were set.
		return this.variables;
    }
    
	
	/**
	 * @see com.lorvemex.core.processConnections.IQueueMetaData#setVariables(com.lorvemex.core.application.process.IApplicationProcessDataType[])
	 */
	@Override
	public void setVariables(IApplicationProcessDataType[] variables)
	{
		// Keeps the array without copying, so later changes to the caller's array show here.
		this.variables = variables;
	}

	/**
     * @see com.lorvemex.core.processConnections.IQueueMetaData#getApplicableInputConnectionProviders()
     */	
	@Override
	public String[] getApplicableInputConnectionProviders()
	{
		
		// Returns null when no input providers were set; the array returned is the stored one, not
		// a copy.
		return this.inputConnectionProviders;
    }
	
	/**
	 * @see com.lorvemex.core.processConnections.IQueueMetaData#setApplicableInputConnectionProviders(String[])
	 */
	@Override
	public void setApplicableInputConnectionProviders(String[] connectionProviders)  throws PropertyValidationException
	{
		// Declared to throw PropertyValidationException, yet the body only stores the reference
		// and never throws.
		this.inputConnectionProviders = connectionProviders;
	}

	/**
     * @see com.lorvemex.core.processConnections.IQueueMetaData#getApplicableOutputConnectionProviders()
     */	
	@Override
	public String[] getApplicableOutputConnectionProviders()
	{
		
		// Returns null when no output providers were set; the stored array is returned directly.
		return this.outputConnectionProviders;
    }

	/**
	 * @see com.lorvemex.core.processConnections.IQueueMetaData#setApplicableOutputConnectionProviders(String[])
	 */
	@Override
	public void setApplicableOutputConnectionProviders(String[] connectionProviders)  throws PropertyValidationException
	{
		// Stores the reference without checks, as for the input list.
		this.outputConnectionProviders = connectionProviders;
	}

	/**
	 * Returns the queueMetaData QName, matching the XmlRootElement name.
	 */
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}	
}
