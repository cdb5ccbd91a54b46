/*
 * JAXB message for the save root element, carrying one keyed entity as an arbitrary child element.
 * The setter accepts only IKeyedEntity, and the getter filters the stored value back to that type
 * or null.
 */
package com.lorvemex.core.database.message;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IKeyedEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Save")
@XmlRootElement(name = SaveEntity.ENTITY_NAME)
public class SaveEntity implements IEntity 
{
    /** The entity name. */
    public static final String ENTITY_NAME = "save";
    
    /** The fully qualified name. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", SaveEntity.ENTITY_NAME, "core");
    
    private static final long serialVersionUID = 1L;


    /**
     * With lax set, a child whose class the JAXB context knows becomes that object; otherwise it
     * is kept as a DOM Element.
     */
    @XmlAnyElement(lax = true)
    private Object entity;

    /**
     * @return the entity
     */
    public IKeyedEntity<?> getEntity() 
    {
        // Returns null for an unset field and for a DOM Element left by unmarshalling.
        if (entity != null && entity instanceof IKeyedEntity<?>)
        {
            return (IKeyedEntity<?>)entity;
        }
        
        return null;
    }

    /**
     * @param entity the entity to set
     */
    public void setEntity(IKeyedEntity<?> entity) 
    {
        this.entity = entity;
    }

    @Override
    public QName getEntityQName() 
    {
        return ENTITY_QNAME;
    }
}
