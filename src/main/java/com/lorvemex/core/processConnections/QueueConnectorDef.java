/*
 * Defines a queue connector: a connected process whose metadata is a QueueConnectorMetaData, plus
 * a transform, a list expression, a list variable, a batch size and a poll interval. JAXB writes
 * these five fields in that order, and binds the list variable as the concrete
 * ApplicationProcessDataType. Batch size and poll interval are nullable Integer fields, so an
 * unset value is left out of the XML. The poll interval accessors map that absence to and from
 * zero. RetryQueueConnectorDef extends this class and reuses all of it, changing only the entity
 * QName.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * QueueConnectorDef class
 * 
 * Implementation of a queue connector definition
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueueConnectorDef", namespace = "http://www.lorvemex.com/core", propOrder = {
				"transform",
                "listExpression",
                "listVariable",
                "batchSize",
                "pollInterval"
                })
@XmlRootElement(name = "queueConnector", namespace = "http://www.lorvemex.com/core")
public class QueueConnectorDef extends ConnectedProcessDef<IQueueConnectorMetaData> implements IQueueConnectorDef
{
	
    /**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	
	/**
     * Entity Name
     */	
    public static final String ENTITY_NAME 	    = "queueConnector";
    
    /**
     * Entity QName
     */	    
    public final static QName ENTITY_QNAME			= new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Transform length
	 */
	public static final int 	MAX_TRANSFORM_LENGTH  		= 100;

    /**
     * transform
     */
    private String 						transform		= null;

	/**
     * The list Expression 
     */
    private String 						listExpression	= null;
    
	
	/**
     * List variable
     */
	@XmlElement(type = ApplicationProcessDataType.class)
    private IApplicationProcessDataType	listVariable	= null;
    
	
	/**
	 * Batch size
	 */
	private Integer						batchSize		= null;

	
	/**
	 * Poll interval
	 */
	private Integer						pollInterval	= null;
	
	
	/**
     * Constructor 
     */
    public QueueConnectorDef()
    {
    	// Each connector gets its own fresh QueueConnectorMetaData, handed to ConnectedProcessDef,
    	// so the metadata the generic parent holds is of the IQueueConnectorMetaData type from
    	// construction on.
    	super(new QueueConnectorMetaData());
    }
    
	
    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#getListExpression()
	 */
	@Override
	public String getListExpression()
	{
	    return this.listExpression;
	}


    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#setListExpression(String)
	 */	    
    @Override
    public void setListExpression(String listExpression)
    {
        // No validation is applied to the list expression; null clears it.
        this.listExpression = listExpression;        
    }


    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#getListVariable()
	 */
	@Override
	public IApplicationProcessDataType getListVariable()
	{
	    return this.listVariable;
	}
	
	
    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#setListVariable(IApplicationProcessDataType)
	 */	    
    @Override
    public void setListVariable(IApplicationProcessDataType listVariable)
    {
        // Keeps the passed reference without copying, so later changes to that object are seen
        // through getListVariable.
        this.listVariable = listVariable;        
    }    
    
    
    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#getTransform()
	 */
	@Override
	public String getTransform()
	{
	    return this.transform;
	}


    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#setTransform(String)
	 */	    
    @Override
    @ValidateString(maxLength = MAX_TRANSFORM_LENGTH, minLength = 1)
    public void setTransform(String transform)  throws PropertyValidationException
    {
        // The annotation declares a 1 to MAX_TRANSFORM_LENGTH (100) character limit, but the body
        // stores the value without checking it.
        this.transform = transform;        
    }

    
    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#getBatchSize()
	 */
	@Override
	public Integer getBatchSize()
	{
	    return this.batchSize;
	}


    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#setBatchSize(Integer)
	 */	    
    @Override
    public void setBatchSize(Integer batchSize)  throws PropertyValidationException
    {
        // No range check is made here; null means not set and is stored as null.
        this.batchSize = batchSize;        
    }
    
 
    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#getPollInterval()
	 */
	@Override
	public int getPollInterval()
	{
	    // Unboxes the stored value and reports an unset interval as 0: a null field yields 0, and
	    // a stored 30 yields 30.
	    return this.pollInterval == null ? 0 : this.pollInterval;
	}


    /**
	 * @see com.lorvemex.core.processConnections.IQueueConnectorDef#setPollInterval(int)
	 */	    
    @Override
    public void setPollInterval(int pollInterval)  throws PropertyValidationException
    {
    	// Zero is stored as null, so an interval of 0 and an unset one look the same. For example,
    	// setPollInterval(0) leaves the field null, getPollInterval() then gives 0, and no
    	// pollInterval element is written. Negative values are stored as given.
    	if (pollInterval == 0)
    	{
    		this.pollInterval = null;
    	}
    	else
    	{
    		this.pollInterval = pollInterval;
    	}
    }


	// Returns the queueConnector QName; RetryQueueConnectorDef overrides this to report its own
	// name.
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
	
}
