/*
 * Composite key for a process-type/group link, built from a BusinessProcessTypeKey and a GroupKey.
 * getKeyedEntityQName points at the BusinessProcessTypeGroup entity, while getEntityQName names
 * this key type itself. getComponents flattens both parts into name/value pairs. The setters call
 * markDirty after each change, but the two-argument constructor does not.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.group.GroupKey;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name
    = "BusinessProcessTypeGroupKey", namespace
    = "http://www.lorvemex.com/core")
@XmlRootElement(name = BusinessProcessTypeGroupKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BusinessProcessTypeGroupKey extends BaseEntityComplexKey implements IBusinessProcessTypeGroupKey
{
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "businessProcessTypeGroupKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
        BusinessProcessTypeGroupKey.ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BusinessProcessTypeGroupKey";

    @XmlElement(name
        = "businessProcessTypeId", type
        = BusinessProcessTypeKey.class)
    private IBusinessProcessTypeKey businessProcessTypeKey = new BusinessProcessTypeKey();

    @XmlElement(name
        = "groupId", type
        = GroupKey.class)
    private IGroupKey groupKey = new GroupKey();

    /**
     * Constructor for BusinessProcessTypeGroupKey.
     */
    public BusinessProcessTypeGroupKey()
    {
    }

    /**
     * Constructor for BusinessProcessTypeGroupKey.
     */
    public BusinessProcessTypeGroupKey(IBusinessProcessTypeKey businessProcessTypeKey,
        IGroupKey groupKey)
    {
        // References are stored as given, not copied, so a key made by
        // BusinessProcessTypeGroup.getKey shares its objects with that entity.
        this.businessProcessTypeKey = businessProcessTypeKey;
        this.groupKey = groupKey;
    }

    @Override
    public QName getKeyedEntityQName()
    {
        return BusinessProcessTypeGroup.ENTITY_QNAME;
    }

    @Override
    public void setBusinessProcessTypeKey(IBusinessProcessTypeKey businessProcessTypeKey)
    {
        this.businessProcessTypeKey = businessProcessTypeKey;
        this.markDirty();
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
        this.markDirty();
    }

    @Override
    public IGroupKey getGroupKey()
    {
        return this.groupKey;
    }

    @Override
    public String[][] getComponents()
    {
        // Starts empty, and a null part is skipped, so with both parts null the result is an empty
        // array. Process-type pairs are passed first and group pairs second: for process id "P1"
        // the result begins with {"processTypeId","P1"}, followed by whatever the group key
        // returns.
        String[][] components = new String[][] {};
        if (this.businessProcessTypeKey != null)
        {
            components = StringUtils.concatenateStringArrays(components, this.businessProcessTypeKey.getComponents());
        }
        if (this.groupKey != null)
        {
            components = StringUtils.concatenateStringArrays(components, this.groupKey.getComponents());
        }
        return components;
    }

    @Override
    public QName getEntityQName()
    {
        return BusinessProcessTypeGroupKey.ENTITY_QNAME;
    }

}
