/*
 * JAXB message for the checkExists root element, carrying one entity key as an arbitrary child
 * element. The setter accepts only IEntityKey, and the getter filters what unmarshalling stored so
 * callers see either a key or null.
 */
package com.lorvemex.core.database.message;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckExists")
@XmlRootElement(name = CheckEntityExists.ENTITY_NAME)
public class CheckEntityExists implements IEntity 
{
    /** The entity name. */
    public static final String ENTITY_NAME = "checkExists";
    
    /** The fully qualified name. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", CheckEntityExists.ENTITY_NAME, "core");
    
    private static final long serialVersionUID = 1L;


    /**
     * Typed Object because lax any-element binding may store either a known JAXB object or a raw
     * DOM Element.
     */
    @XmlAnyElement(lax = true)
    private Object entityKeyObj;

    /**
     * @return the entityKey
     */
    public IEntityKey getEntityKey() 
    {
        // Returns null both when no key is set and when the child element was left as an
        // unrecognised DOM Element.
        if (entityKeyObj != null && entityKeyObj instanceof IEntityKey)
        {
            return (IEntityKey)entityKeyObj;
        }
        
        
        return null;
    }

    /**
     * @param entityKey the entityKey to set
     */
    public void setEntityKey(IEntityKey entityKey) 
    {
        this.entityKeyObj = entityKey;
    }

    @Override
    public QName getEntityQName() 
    {
        return ENTITY_QNAME;
    }
}
