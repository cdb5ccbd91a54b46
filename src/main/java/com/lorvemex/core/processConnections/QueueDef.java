/*
 * Defines a connection queue identified by a queue id, with a name, a description, editor UI
 * settings and queue metadata; each new instance starts with an empty QueueMetaData. The queue id
 * is the key: getKey wraps it in a new QueueDefKey, and setKeyProperties copies it back from one.
 * A queue name may contain the {Subscriber} wildcard, and isFullyQualified then reports false. The
 * string getters turn a missing value into an empty string, whereas id, uiSettings and metaData
 * are returned as stored. The id field is XmlTransient and never appears in the XML.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.editors.IUIEditorSettings;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;
import com.sun.xml.bind.AnyTypeAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * QueueDef class
 * 
 * Implementation of a connection queue definition
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueueDef", namespace = "http://www.lorvemex.com/core", propOrder = {
                "queueDescription",
                "queueId",
                "queueName",
                "metaData",
                "uiSettings"
                })
@XmlRootElement(name = "queue", namespace = "http://www.lorvemex.com/core")
public class QueueDef implements IQueueDef
{
	
    /**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	
	/**
     * Entity Name
     */	
    public static final String  ENTITY_NAME         = "queue";
    
    /**
     * Entity QName
     */	    
    public final static QName ENTITY_QNAME          = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Max queue id length
	 */
	public static final int MAX_QUEUE_ID_LENGTH	        	= 20;
	
	/**
	 * Max queue name length
	 */
	public static final int	MAX_QUEUE_NAME_LENGTH			= 50;
	
	/**
	 * Max queue description length
	 */
	public static final int	MAX_QUEUE_DESCRIPTION_LENGTH	= 50;
	
	/**
	 * Subscriber wildcard
	 */
	private static final String	SUBSCRIBER_WILD_CARD		= "{Subscriber}";
	
    /**
     * queueId
     */
    private String 				queueId            			= null;

    /**
     * queueName
     */
    private String 				queueName          			= null;
    
	/**
     * queueDescription
     */
    private String 				queueDescription	   		= null;

	/**
     * Primary Id
     */
    @XmlTransient
    private String              id                          = null;
    
    /**
     * UI data
     */
    @XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
    private IUIEditorSettings	uiSettings					= null;

    /**
     * Queue Meta Data
     */
    @XmlElement(type = QueueMetaData.class)
    private IQueueMetaData		metaData					= new QueueMetaData();
    
    
    /**
     * Constructor 
     */
    public QueueDef()
    {
    }

    
    /**
     * @see IQueueDef#setQueueId(String)
     */	
	@Override
	@Required
	@Key
	@ValidateString(maxLength = MAX_QUEUE_ID_LENGTH, minLength = 1)
	public void setQueueId(String connectionQId) throws PropertyValidationException
	{
	    // The annotations mark the queue id as required, part of the key and 1 to 20 characters
	    // long; the assignment itself applies none of these checks.
	    this.queueId = connectionQId;
	}
    
	
    /**
     * @see IQueueDef#getQueueId()
     */	
	@Override
	public String getQueueId()
	{
	    // An id that was never set reads as "" here, but getKey reads the field directly, so a key
	    // built before the id is set holds null.
	    return (this.queueId == null ? "" : this.queueId);
	}
    
	
    /**
     * @see IQueueDef#setQueueName(String)
     */	
   @Override
   @ValidateString(maxLength = MAX_QUEUE_NAME_LENGTH, minLength = 1)
    public void setQueueName(String name)   throws PropertyValidationException
    {
        this.queueName = name;
    }
    
    
    /**
     * @see IQueueDef#getQueueName()
     */	
	@Override
	public String getQueueName()
	{
	    // Returns "" rather than null for a missing name, so callers can compare or search it
	    // without a null check.
	    return (this.queueName == null ? "" : this.queueName);
	}
    

    /**
     * @see IQueueDef#setQueueDescription(String)
     */	
   @Override
   @ValidateString(maxLength = MAX_QUEUE_DESCRIPTION_LENGTH)
    public void setQueueDescription(String description)   throws PropertyValidationException
    {
        // Only a 50 character maximum is declared here, with no minimum, so an empty description
        // passes where an empty name would not.
        this.queueDescription = description;
    }
    
    
    /**
     * @see IQueueDef#getQueueDescription()
     */	
	@Override
	public String getQueueDescription()
	{
	    // Returns "" for a description that was never set.
	    return (this.queueDescription == null ? "" : this.queueDescription);
	}

	
	/**
     * @see IQueueDef#getUISettings()
     */	
	@Override
	public IUIEditorSettings getUISettings()
	{
	    return this.uiSettings;
	}
    
	
	/**
     * @see IQueueDef#setUISettings(IUIEditorSettings)
     */	
	@Override
	public void setUISettings(IUIEditorSettings uiData)   throws PropertyValidationException
	{
	    this.uiSettings = uiData;
	}
	
	/**
     * @see IQueueDef#getMetaData()
     */	
	@Override
	public IQueueMetaData getMetaData()
	{
	    // Returns the metadata created at construction unless it was replaced, possibly by null,
	    // through setMetaData.
	    return this.metaData;
	}
    
	
	/**
     * @see IQueueDef#setMetaData(IQueueMetaData)
     */	
	@Override
	public void setMetaData(IQueueMetaData metaData)   throws PropertyValidationException
	{
	    // Replaces the metadata instance outright; passing null makes getMetaData return null.
	    this.metaData = metaData;
	}
	
	/**
	 * @see IQueueDef#isFullyQualified()
	 */
	@Override
	public boolean isFullyQualified()
	{
		// Starts from true, so a null or empty name counts as fully qualified.
		boolean result = true;
		
		// StringUtils.isEmpty guards the contains call below against a null name.
		if(!StringUtils.isEmpty(queueName))
		{
			// The search is case sensitive and matches the whole token with its braces:
			// "orders.{Subscriber}" gives false, and "orders.main" gives true.
			result = !queueName.contains(SUBSCRIBER_WILD_CARD);
		}
		
		return result;
	}

	
	/**
	 * @see IQueueDef#getWildCard()
	 */
	@Override
	public String getWildCard()
	{
		// Returns the exact token that isFullyQualified searches for, braces included.
		return SUBSCRIBER_WILD_CARD;
	}

	
    /**
     * @see IUIEditorDetail#getKey()
     */	
	@Override
	public IQueueDefKey getKey()
	{
		// Builds a new key on each call from the raw field, so an existing key does not follow
		// later changes to this queue id.
		return new QueueDefKey(queueId);
	}
	
	
    /**
     * @see IUIEditorDetail#setKeyProperties(IQueueDefKey)
     */	
	@Override
	public void setKeyProperties(IQueueDefKey key)
	{
		// Copies the id straight into the field, bypassing setQueueId and its annotations; a null
		// key throws NullPointerException.
		this.queueId = key.getQueueId();
	}
	
	
    /**
     * @see IEditorEntityDescription#getId()
     */	
	@Override
	public String getId()
	{
		// Returns the transient primary id, which stays null until setId is called and is not
		// restored from XML.
		return this.id;
	}
	
	
	/**
     *  @see IEditorEntityDescription#setId(String)
     */    
    @Override
    public void setId(String id)
    {
         this.id = id;
    }


	/**
	 * @see com.lorvemex.core.editors.IBaseEntity#getEntityQName()
	 */
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
	
}
