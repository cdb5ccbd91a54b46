/*
 * JAXB message for the load root element, carrying one entity key and a lock type. The key travels
 * as an arbitrary child element that the getter filters to IEntityKey or null, while the lock type
 * is an ordinary mapped field.
 */
package com.lorvemex.core.database.message;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.servers.LockType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Load")
@XmlRootElement(name = LoadEntity.ENTITY_NAME)
public class LoadEntity implements IEntity 
{
    /** The entity name. */
    public static final String ENTITY_NAME = "load";
    
    /** The fully qualified name. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", LoadEntity.ENTITY_NAME, "core");
    
    private static final long serialVersionUID = 1L;


    /**
     * Lax binding stores a known JAXB object when the context can map the element, otherwise a DOM
     * Element.
     */
    @XmlAnyElement(lax = true)
    private Object entityKey;

    /**
     * Mapped under field access as a lockType child element; when null it is omitted.
     */
    private LockType lockType;


    /**
     * @return the entityKey
     */
    public IEntityKey getEntityKey() 
    {
        // Yields null when no key is set or when the stored value is a DOM Element or other
        // non-key object.
        if (entityKey != null && entityKey instanceof IEntityKey)
        {
            return (IEntityKey)entityKey;
        }
        
        return null;
    }

    /**
     * @param entityKey the entityKey to set
     */
    public void setEntityKey(IEntityKey entityKey) 
    {
        this.entityKey = entityKey;
    }

    /**
     * @return the lockType
     */
    public LockType getLockType() 
    {
        return lockType;
    }

    /**
     * @param lockType the lockType to set
     */
    public void setLockType(LockType lockType) 
    {
        this.lockType = lockType;
    }
    
    @Override
    public QName getEntityQName() 
    {
        return ENTITY_QNAME;
    }
}
