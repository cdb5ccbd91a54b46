/*
 * Identifies a QueueDef by its queue id and supplies that id to the BaseEntityKey machinery. The
 * id is exposed both as the single named component "queueId" and as the primary id. Setting it
 * through setQueueId or setPrimaryId ends in setQueueId, which marks the key dirty. The field is
 * XmlTransient, so JAXB field binding does not carry it, and the no-argument constructor leaves it
 * as "".
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * QueueDefKey
 * 
 * Key identifying a queue definition by its queue id.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueueDefKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "queueKey", namespace = "http://www.lorvemex.com/core")
public class QueueDefKey extends BaseEntityKey implements IQueueDefKey
{
	
    /**
 	 * 
 	 */
	private static final long	serialVersionUID	= 1L;

	/**
     * Entity Name
     */
    public static final String  ENTITY_NAME             = "queueKey";
    
    /**
     * Entity QName
     */     
    public static final QName   ENTITY_QNAME            = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core"); 

    /**
     * queueId
     */
	@XmlTransient
    private String              queueId         = "";
    
    /**
     * Constructor
     */
	public QueueDefKey()
	{
	}

	/**
     * Constructor
     */
	public QueueDefKey(String id)
	{
		// Assigns directly, without validation or markDirty, so a key built by QueueDef.getKey
		// holds whatever id the queue had, null included.
		this.queueId = id;
	}

    /**
     * @see IEditor#getKeyedEntityQName()
     */	
	@Override
	public QName getKeyedEntityQName()
	{
		// Names the entity this key identifies, the queue, whereas getEntityQName names the key
		// type itself.
		return QueueDef.ENTITY_QNAME;
	}
	

    /**
     * @see IQueueDefKey#setQueueId(String)
     */	
	@Override
	@Required
	@Key
	@ValidateString(maxLength = QueueDef.MAX_QUEUE_ID_LENGTH, minLength = 1)
	public void setQueueId(String queueCode) throws PropertyValidationException
	{
		this.queueId = queueCode;
		// Every assignment through this setter flags the key as changed; the constructor does not
		// do this.
		markDirty();
	}
    
	
    /**
     * @see IQueueDefKey#getQueueId()
     */	
	@Override
	public String getQueueId()
	{
	    return this.queueId;
	}
	
	
	/**
	 * @see com.lorvemex.core.entities.BaseEntityKey#getComponents()
	 */
	@Override
	public String[][] getComponents()
	{
		// Returns one name/value row: for the id "Q1" this yields {{"queueId", "Q1"}}.
		String[][] components = {{"queueId", queueId}};
		
		return components;
	}
	
	
    /**
	 * @see com.lorvemex.core.entities.BaseEntityKey#getPrimaryId()
	 */
	protected String getPrimaryId()
	{
		// The primary id and the queueId component are the same value.
		return getQueueId();
	}
	
	
	/**
	 * @see com.lorvemex.core.entities.BaseEntityKey#setPrimaryId(java.lang.String)
	 */
	protected void setPrimaryId(String id) throws PropertyValidationException
	{
		// Routes through setQueueId, so primary-id updates are marked dirty too.
		setQueueId(id);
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
