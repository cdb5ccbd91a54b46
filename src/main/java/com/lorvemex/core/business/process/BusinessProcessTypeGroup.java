/*
 * Links one business process type to one group through a pair of component keys, and records a
 * last-updated time. JAXB writes the two keys as businessProcessTypeId and groupId elements, each
 * bound to its concrete key class, while the database id stays out of XML. getKey wraps the
 * current component key objects in a new BusinessProcessTypeGroupKey. setKeyProperties instead
 * takes cloned copies from the given key, so afterwards the entity and that key do not share
 * component objects.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.group.GroupKey;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.utilities.Logger;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This entity defines the groups which may execute business processes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name
    = "BusinessProcessTypeGroup", namespace
    = "http://www.lorvemex.com/core", propOrder
    =
    {
        "businessProcessTypeKey", "groupKey", "lastUpdated"
    })
@XmlRootElement(name = BusinessProcessTypeGroup.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BusinessProcessTypeGroup implements IBusinessProcessTypeGroup, ITimestampedEntity
{
    /** The Logger for this class */
    private static final Logger logger = Logger.getLogger(BusinessProcessTypeGroup.class);

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "businessProcessTypeGroup";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
        BusinessProcessTypeGroup.ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BusinessProcessTypeGroup";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
        IBusinessProcessTypeGroup.class.getName());

    // Starts as an empty key object rather than null, so a new entity already yields a composite
    // key with both parts present.
    @XmlElement(name
        = "businessProcessTypeId", type
        = BusinessProcessTypeKey.class)
    private IBusinessProcessTypeKey businessProcessTypeKey = new BusinessProcessTypeKey();

    @XmlElement(name
        = "groupId", type
        = GroupKey.class)
    private IGroupKey groupKey = new GroupKey();

    private Date lastUpdated = null;

    @XmlTransient
    private String id = null;

    /**
     * Constructor for BusinessProcessTypeGroup.
     */
    public BusinessProcessTypeGroup()
    {
    }

    // Stores the given object itself, null included; the composite key's getComponents skips a
    // null part.
    @Override
    public void setBusinessProcessTypeKey(IBusinessProcessTypeKey businessProcessTypeKey)
    {
        this.businessProcessTypeKey = businessProcessTypeKey;
    }

    @Override
    public IBusinessProcessTypeKey getBusinessProcessTypeKey()
    {
        return this.businessProcessTypeKey;
    }

    @Override
    public void setGroupKey(IGroupKey groupKey)
    {
        this.groupKey = groupKey;
    }

    @Override
    public IGroupKey getGroupKey()
    {
        return this.groupKey;
    }

    @Override
    public void setLastUpdated(Date lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public Date getLastUpdated()
    {
        return this.lastUpdated;
    }

    @Override
    public IBusinessProcessTypeGroupKey getKey()
    {
        // The new key shares the component objects with this entity, so changing them through the
        // key also changes the entity.
        return new BusinessProcessTypeGroupKey(this.businessProcessTypeKey, this.groupKey);
    }

    @Override
    public void setKeyProperties(IBusinessProcessTypeGroupKey key)
    {
        try
        {
            // Copies are taken so that later changes to the source key do not reach this entity.
            // If the group key clone fails after this line has succeeded, the process type key is
            // already replaced while the group key keeps its old value. The exception is logged,
            // not thrown.
            this.businessProcessTypeKey = (IBusinessProcessTypeKey) key.getBusinessProcessTypeKey().clone();
            this.groupKey = (IGroupKey) key.getGroupKey().clone();
        }
        catch (CloneNotSupportedException e)
        {
            BusinessProcessTypeGroup.logger.log(Logger.LOG_ERROR, "Exception while setting key properties", e);
        }
    }

    @Override
    public String getId()
    {
        return this.id;
    }

    @Override
    public void setId(String id)
    {
        // This id is separate from the composite key and is not part of it.
        this.id = id;
    }

    @Override
    public QName getEntityQName()
    {
        return BusinessProcessTypeGroup.ENTITY_QNAME;
    }

    public IApplicationProcessDataType getEntityDataType()
    {
        return BusinessProcessTypeGroup.ENTITY_DATA_TYPE;
    }

}
