/*
 * Key for BPEventListener records, made of the single listenerId component. getKeyedEntityQName
 * points at BPEventListener's QName, while getEntityQName gives the key's own QName.
 * getComponents, getPrimaryId and setPrimaryId expose that same ID to the generic code in
 * BaseEntityKey.
 */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This is a Lorvemex implementation of {@link IBPEventListenerKey}.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name         = "BPEventListenerKey", 
         namespace    = "http://www.lorvemex.com/core"
        )
@XmlRootElement(name = "bpEventListenerKey", namespace = "http://www.lorvemex.com/core")
public class BPEventListenerKey extends BaseEntityKey implements IBPEventListenerKey
{
    private static final long serialVersionUID = 1L;
    /** The name for this entity */
    public final static String  ENTITY_NAME        = "bpEventListenerKey";
    /** The QName for this entity */
    public final static QName   ENTITY_QNAME       = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /** The data type name for this entity */
    public final static String  ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.events.BPEventListenerKey";

	/**
	 * XmlTransient leaves the ID out of JAXB output even under field access, so a marshalled key
	 * carries no listener ID.
	 */
	@XmlTransient()
    private String listenerId = null;
    
    /**
     * No arg constructor required for JAXB
     */
    public BPEventListenerKey()
    {
    	// Do nothing
    }
    
    public BPEventListenerKey(String listenerId)
    {
    	this.listenerId = listenerId;
    }
    
    @Override
    public QName getKeyedEntityQName()
    {
    	return BPEventListener.ENTITY_QNAME;
    }

	@Override
	@Key
	public void setListenerId(String listenerId) throws PropertyValidationException 
	{
		this.listenerId = listenerId;
		// markDirty flags the change to BaseEntityKey. The constructor assigns the field directly,
		// so a key built with an ID never makes this call.
		markDirty();
	}

	@Override
	public String getListenerId() 
	{
		// Returns the raw field, which is null when unset, unlike BPEventListener.getListenerId,
		// which returns "".
		return this.listenerId;
	}

    @Override
    public String[][] getComponents() 
    {
        // Holds one pair of property name and value. For example, ID L1 gives {{"listenerId",
        // "L1"}}, and the value is null when the ID is unset.
        String[][] components = new String[][] 
        { 
          new String[] {BPEventListener.PROPERTY_LISTENER_ID, this.listenerId }
        };
    
        return components;
    }

    protected String getPrimaryId() 
    {
        return getListenerId();
    }
    
    protected void setPrimaryId(String primaryId) throws PropertyValidationException
    {
    	// Goes through setListenerId, so setting the primary ID also marks the key dirty.
    	setListenerId(primaryId);
    }

    @Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
}
