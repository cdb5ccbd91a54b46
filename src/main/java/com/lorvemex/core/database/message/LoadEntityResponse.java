/*
 * JAXB message for the loadResponse root element, carrying one keyed entity as an arbitrary child
 * element. The getter returns it only if unmarshalling produced an IKeyedEntity, so callers get
 * null for an absent or unmapped entity.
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
@XmlType(name = "LoadResponse")
@XmlRootElement(name = LoadEntityResponse.ENTITY_NAME)
public class LoadEntityResponse implements IEntity
{
    /** The entity name. */
    public static final String ENTITY_NAME = "loadResponse";

    /** The fully qualified name. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", LoadEntityResponse.ENTITY_NAME, "core");

    private static final long serialVersionUID = 1L;

    /**
     * Typed Object so any entity class in the JAXB context can travel here without this class
     * naming it.
     */
    @XmlAnyElement(lax = true)
    private Object entity;

    /**
     * @return the entity
     */
    public IKeyedEntity<?> getEntity() 
    {
        // An element with no JAXB mapping stays a DOM Element and is reported as null, the same as
        // a missing entity.
        if (entity != null && entity instanceof IKeyedEntity<?>)
        {
            return (IKeyedEntity<?>) entity;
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
