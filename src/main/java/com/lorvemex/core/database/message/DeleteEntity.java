/*
 * JAXB message for the delete root element, carrying one entity key as an arbitrary child element.
 * The setter accepts only IEntityKey, and the getter filters what unmarshalling stored so callers
 * see a key or null.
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
@XmlType(name = "Delete")
@XmlRootElement(name = DeleteEntity.ENTITY_NAME)
public class DeleteEntity implements IEntity 
{
    /** The entity name. */
    public static final String ENTITY_NAME = "delete";
    
    /** The fully qualified name. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", DeleteEntity.ENTITY_NAME, "core");
    
    private static final long serialVersionUID = 1L;


    /**
     * Lax binding turns a child element into its JAXB class when the context knows one, otherwise
     * into a DOM Element.
     */
    @XmlAnyElement(lax = true)
    private Object entityKey;


    /**
     * @return the entityKey
     */
    public IEntityKey getEntityKey() 
    {
        // A DOM Element or an unset field both yield null here.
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

    @Override
    public QName getEntityQName() 
    {
        return ENTITY_QNAME;
    }
}
